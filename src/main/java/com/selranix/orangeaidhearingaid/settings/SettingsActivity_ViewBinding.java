/*
 * Connects SettingsActivity's btnChangePassword to onChangePasswordClick through a debouncing
 * click listener, keeping the button so unbind() can remove the listener; a second unbind throws
 * IllegalStateException.
 */
package com.selranix.orangeaidhearingaid.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

/**
 * Binds the change-password button of SettingsActivity; unbind() detaches its listener.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View changePasswordView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no btnChangePassword; the quoted text names the handler in that
    // error.
    view = Utils.findRequiredView(source, R.id.btnChangePassword, "method 'onChangePasswordClick'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // unbind works once: target becomes null below, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
  }
}
