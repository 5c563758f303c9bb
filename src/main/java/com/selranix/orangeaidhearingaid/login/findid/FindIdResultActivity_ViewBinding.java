/*
 * Connects FindIdResultActivity to its layout. The constructor stores tvMaskId on the activity. It
 * gives each of the three buttons a debounced listener that calls the matching handler. Each
 * button view is kept in its own field so unbind can detach its listener later. unbind clears the
 * text field and all three listeners. It throws if bindings were already cleared.
 */
package com.selranix.orangeaidhearingaid.login.findid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class FindIdResultActivity_ViewBinding implements Unbinder {
  private FindIdResultActivity target;

  private View view2131230788;

  private View view2131230764;

  private View view2131230773;

  @UiThread
  public FindIdResultActivity_ViewBinding(FindIdResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindIdResultActivity_ViewBinding(final FindIdResultActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with an exception, rather than leaving the field null, when the id
    // is missing from the layout or has the wrong view type.
    target.tvMaskId = Utils.findRequiredViewAsType(source, R.id.tvMaskId, "field 'tvMaskId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSendEmail, "method 'onSendEmailClick'");
    view2131230788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFindPassword, "method 'onFindPasswordClick'");
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onLoginClick'");
    view2131230773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindIdResultActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on fields
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMaskId = null;

    view2131230788.setOnClickListener(null);
    view2131230788 = null;
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230773.setOnClickListener(null);
    view2131230773 = null;
  }
}
