/*
 * Binds a CustomProgressDialog's progress field to the CircularProgressView with id progress_view,
 * and clears that field on unbind. The one-argument constructor searches the dialog window's decor
 * view, so the dialog's content must already be in place when it runs.
 */
package com.selranix.orangeaidhearingaid.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.selranix.orangeaidhearingaid.R;

public class CustomProgressDialog_ViewBinding implements Unbinder {
  private CustomProgressDialog target;

  @UiThread
  public CustomProgressDialog_ViewBinding(CustomProgressDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomProgressDialog_ViewBinding(CustomProgressDialog target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progress'", CircularProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomProgressDialog target = this.target;
    // Clearing target on the first call makes any second unbind throw, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
  }
}
