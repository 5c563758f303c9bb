/*
 * Connects a ManualSettingActivity to its views through ButterKnife. The constructor looks up four
 * seek bars and their value labels by id and writes them into the activity's package-visible
 * fields. It also wires the Save button to onSaveClick. unbind reverses all of this and may run
 * only once, because a second call throws.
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

public class ManualSettingActivity_ViewBinding implements Unbinder {
  private ManualSettingActivity target;

  private View btnSave;

  @UiThread
  public ManualSettingActivity_ViewBinding(ManualSettingActivity target) {
    // With no source view given, lookups search the activity's whole window decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManualSettingActivity_ViewBinding(final ManualSettingActivity target, View source) {
    this.target = target;

    View view;
    // A "required" lookup fails with an exception naming the field if the id is absent or the view
    // has another type, rather than leaving the field null.
    target.seekBarAll = Utils.findRequiredViewAsType(source, R.id.seekBarAll, "field 'seekBarAll'", SeekBar.class);
    target.tvAllPartValue = Utils.findRequiredViewAsType(source, R.id.tvAllPartValue, "field 'tvAllPartValue'", TextView.class);
    target.seekBarBass = Utils.findRequiredViewAsType(source, R.id.seekBarBass, "field 'seekBarBass'", SeekBar.class);
    target.tvBassPartValue = Utils.findRequiredViewAsType(source, R.id.tvBassPartValue, "field 'tvBassPartValue'", TextView.class);
    target.seekBarMid = Utils.findRequiredViewAsType(source, R.id.seekBarMid, "field 'seekBarMid'", SeekBar.class);
    target.tvMidPartValue = Utils.findRequiredViewAsType(source, R.id.tvMidPartValue, "field 'tvMidPartValue'", TextView.class);
    target.seekBarTreble = Utils.findRequiredViewAsType(source, R.id.seekBarTreble, "field 'seekBarTreble'", SeekBar.class);
    target.tvTreblePartValue = Utils.findRequiredViewAsType(source, R.id.tvTreblePartValue, "field 'tvTreblePartValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClick'");
    btnSave = view;
    // The debouncing listener drops a repeated click that arrives before the first one finishes
    // dispatching, so a double tap calls onSaveClick once.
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
    ManualSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above. Nulling the fields and the
    // click listener stops the views from keeping the finished activity reachable.
    this.target = null;

    target.seekBarAll = null;
    target.tvAllPartValue = null;
    target.seekBarBass = null;
    target.tvBassPartValue = null;
    target.seekBarMid = null;
    target.tvMidPartValue = null;
    target.seekBarTreble = null;
    target.tvTreblePartValue = null;

    btnSave.setOnClickListener(null);
    btnSave = null;
  }
}
