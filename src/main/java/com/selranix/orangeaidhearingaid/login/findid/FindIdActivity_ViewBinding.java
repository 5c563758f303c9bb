/*
 * Connects FindIdActivity to its layout. The constructor looks up the two EditText fields and the
 * OK button in the given root view and stores the fields on the activity. Debounced clicks on the
 * button are routed to onOkClick. unbind undoes this exactly once.
 */
package com.selranix.orangeaidhearingaid.login.findid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class FindIdActivity_ViewBinding implements Unbinder {
  private FindIdActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View view2131230780;

  @UiThread
  public FindIdActivity_ViewBinding(FindIdActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindIdActivity_ViewBinding(FindIdActivity target, View source) {
    this.target = target;

    View view;
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.editPhoneNumber = Utils.findRequiredViewAsType(source, R.id.editPhoneNumber, "field 'editPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onOkClick'");
    view2131230780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindIdActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.editPhoneNumber = null;

    view2131230780.setOnClickListener(null);
    view2131230780 = null;
  }
}
