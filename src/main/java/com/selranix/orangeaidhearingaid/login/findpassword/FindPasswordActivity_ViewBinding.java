/*
 * Connects FindPasswordActivity to its layout. The constructor stores the six input views on the
 * activity and routes debounced clicks on the OK button to onOkClick. The spinner gets no listener
 * here; the activity attaches its own item-selection listener in onCreate. unbind clears the six
 * fields and the button listener. It throws IllegalStateException if bindings were already
 * cleared.
 */
package com.selranix.orangeaidhearingaid.login.findpassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class FindPasswordActivity_ViewBinding implements Unbinder {
  private FindPasswordActivity target;

  /**
   * Kept only so unbind can detach the OK button's listener.
   */
  private View view2131230780;

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    // Uses the window's decor view as the search root, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.editId = Utils.findRequiredViewAsType(source, R.id.editId, "field 'editId'", EditText.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.editPhoneNumber = Utils.findRequiredViewAsType(source, R.id.editPhoneNumber, "field 'editPhoneNumber'", EditText.class);
    target.editEmail1 = Utils.findRequiredViewAsType(source, R.id.editEmail1, "field 'editEmail1'", EditText.class);
    // Stored as a Spinner, so a layout that puts a different view type under this id fails at bind
    // time.
    target.spinnerEmail2 = Utils.findRequiredViewAsType(source, R.id.spinnerEmail2, "field 'spinnerEmail2'", Spinner.class);
    target.editEmail2 = Utils.findRequiredViewAsType(source, R.id.editEmail2, "field 'editEmail2'", EditText.class);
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
    FindPasswordActivity target = this.target;
    // A second unbind throws here instead of reaching the null listener field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editId = null;
    target.editName = null;
    target.editPhoneNumber = null;
    target.editEmail1 = null;
    target.spinnerEmail2 = null;
    target.editEmail2 = null;

    // Detaching the listener stops a late click from calling onOkClick on an activity whose fields
    // are now null.
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
  }
}
