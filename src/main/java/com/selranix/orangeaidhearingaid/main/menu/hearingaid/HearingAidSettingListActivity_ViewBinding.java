/*
 * Binds the preset list container and the OK button of the edit screen, and undoes that binding on
 * unbind. The one-argument constructor looks up views in the window's decor view. The OK button
 * gets a debouncing listener that calls onOkClick and is kept in a field so unbind can detach it.
 * unbind nulls target first, so a second call throws IllegalStateException.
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

public class HearingAidSettingListActivity_ViewBinding implements Unbinder {
  private HearingAidSettingListActivity target;

  private View view2131230780;

  @UiThread
  public HearingAidSettingListActivity_ViewBinding(HearingAidSettingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HearingAidSettingListActivity_ViewBinding(final HearingAidSettingListActivity target,
      View source) {
    this.target = target;

    View view;
    target.llSaveInfo = Utils.findRequiredViewAsType(source, R.id.llSaveInfo, "field 'llSaveInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onOkClick'");
    // Kept only so unbind can remove the listener set on the next line.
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
    HearingAidSettingListActivity target = this.target;
    // Guards against unbinding twice, because target is cleared right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSaveInfo = null;

    view2131230780.setOnClickListener(null);
    view2131230780 = null;
  }
}
