/*
 * Connects a SimpleManualActivity to its views through ButterKnife. The constructor looks up the
 * master volume label and seek bar and wires the Save button to onSaveClick through a debouncing
 * listener. unbind clears those fields and the listener and may run only once, because a second
 * call throws.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class SimpleManualActivity_ViewBinding implements Unbinder {
  private SimpleManualActivity target;

  private View btnSave;

  @UiThread
  public SimpleManualActivity_ViewBinding(SimpleManualActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleManualActivity_ViewBinding(final SimpleManualActivity target, View source) {
    this.target = target;

    View view;
    // The field tvAllPartValue is filled from the tvMasterVol view; the field name and the id
    // differ.
    target.tvAllPartValue = Utils.findRequiredViewAsType(source, R.id.tvMasterVol, "field 'tvAllPartValue'", TextView.class);
    target.seekBarMaster = Utils.findRequiredViewAsType(source, R.id.seekBarMaster, "field 'seekBarMaster'", SeekBar.class);
    // The button is kept in a field only so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClick'");
    btnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleManualActivity target = this.target;
    // Throwing here stops a second unbind from touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAllPartValue = null;
    target.seekBarMaster = null;

    btnSave.setOnClickListener(null);
    btnSave = null;
  }
}
