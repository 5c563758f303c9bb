package com.selranix.orangeaidhearingaid.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

/**
 * Binds the two buttons and two message views of TwoBtnCustomDialog. The click listeners are set
 * by the dialog itself, not here.
 */
public class TwoBtnCustomDialog_ViewBinding implements Unbinder {
  private TwoBtnCustomDialog target;

  @UiThread
  public TwoBtnCustomDialog_ViewBinding(TwoBtnCustomDialog target) {
    // Looks views up in the window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TwoBtnCustomDialog_ViewBinding(TwoBtnCustomDialog target, View source) {
    this.target = target;

    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tvMessage2, "field 'tvMessage2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoBtnCustomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.btnCancel = null;
    target.tvMessage = null;
    target.tvMessage2 = null;
  }
}
