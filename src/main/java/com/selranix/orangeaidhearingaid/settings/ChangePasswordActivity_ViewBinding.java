/*
 * Wires ChangePasswordActivity to its layout: the constructor looks up three EditText fields and
 * two buttons in the given view and assigns the fields, and unbind() clears them again. Each
 * button tap goes through a DebouncingOnClickListener to the activity's onCancelClick or
 * onChangeClick. The binding keeps the activity and both buttons only so unbind can undo this;
 * unbind works once and a second call throws.
 */
package com.selranix.orangeaidhearingaid.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

/**
 * Binds ChangePasswordActivity's three password fields and its cancel and change buttons;
 * unbind() undoes all of it.
 */
public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private ChangePasswordActivity target;

  /**
   * Kept so unbind can remove the listener from this button.
   */
  private View cancelView;

  private View changeView;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText; the
    // quoted text names the field in that error.
    target.editCurrentPassword = Utils.findRequiredViewAsType(source, R.id.editCurrentPassword, "field 'editCurrentPassword'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'editPassword'", EditText.class);
    target.editPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.editPasswordConfirm, "field 'editPasswordConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.buttonCancel, "method 'onCancelClick'");
    cancelView = view;
    // The debouncing listener keeps a quick double tap from calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonChange, "method 'onChangeClick'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so the binding counts as cleared even if a later
    // step fails.
    this.target = null;

    target.editCurrentPassword = null;
    target.editPassword = null;
    target.editPasswordConfirm = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
