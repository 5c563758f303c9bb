/*
 * Wires the setting activity's two preset containers and three buttons to its fields and click
 * methods, and undoes that wiring on unbind. The one-argument constructor looks up views in the
 * window's decor view. Each button gets a debouncing listener that calls the matching activity
 * method, and the button is kept so unbind can detach its listener. unbind clears target first, so
 * a second call throws IllegalStateException.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class HearingAidSettingActivity_ViewBinding implements Unbinder {
  private HearingAidSettingActivity target;

  /**
   * Held only so unbind can remove the auto setting button's listener; the next two fields do the
   * same for the manual setting and modify buttons.
   */
  private View view2131230755;

  private View view2131230776;

  private View view2131230778;

  @UiThread
  public HearingAidSettingActivity_ViewBinding(HearingAidSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HearingAidSettingActivity_ViewBinding(final HearingAidSettingActivity target, View source) {
    this.target = target;

    View view;
    // These are required lookups: a missing view id makes binding fail with an exception that uses
    // the description string.
    target.llSaveInfo = Utils.findRequiredViewAsType(source, R.id.llSaveInfo, "field 'llSaveInfo'", LinearLayout.class);
    target.llHearingSaveList = Utils.findRequiredViewAsType(source, R.id.llHearingSaveList, "field 'llHearingSaveList'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAutoSetting, "method 'onAutoSettingClick'");
    view2131230755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnManualSetting, "method 'onManualSettingClick'");
    view2131230776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManualSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnModify, "method 'onModifyClick'");
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HearingAidSettingActivity target = this.target;
    // Guards against a second unbind, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSaveInfo = null;
    target.llHearingSaveList = null;

    view2131230755.setOnClickListener(null);
    view2131230755 = null;
    view2131230776.setOnClickListener(null);
    view2131230776 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
  }
}
