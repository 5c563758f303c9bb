/*
 * Connects LoginActivity to its layout for ButterKnife. The constructor looks up the two text
 * fields and four buttons in the given root view, assigns the fields and attaches click listeners
 * that forward to the activity's handler methods. unbind reverses all of that and can run only
 * once.
 */
package com.selranix.orangeaidhearingaid.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These four view references are kept only so unbind can detach their listeners.
   */
  private View view2131230780;

  private View view2131230763;

  private View view2131230764;

  private View view2131230790;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.editId = Utils.findRequiredViewAsType(source, R.id.editId, "field 'editId'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onOkClick'");
    view2131230780 = view;
    // The debouncing listener passes the click to onOkClick and lets the library filter repeated
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFindId, "method 'onFindIdClick'");
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindIdClick();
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
    view = Utils.findRequiredView(source, R.id.btnSignup, "method 'onSignupClick'");
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignupClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The target is cleared first, so a second unbind call throws instead of touching fields that
    // were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editId = null;
    target.editPassword = null;

    // Removing each listener drops its reference to the activity held through the anonymous
    // listener.
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
  }
}
