/*
 * Wires MainActivity's views by hand: the constructor looks up the status TextView and four
 * buttons under a root view and routes each button's clicks through a debouncing listener to the
 * matching MainActivity method. The button views are kept so unbind can detach their listeners and
 * drop every reference; a second unbind throws.
 */
package com.selranix.orangeaidhearingaid.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View locationSettingView;

  private View hearingAidSettingView;

  private View eqSettingView;

  private View lostAndFoundView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent, using the quoted text to name the field
    // or method in the error.
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLocationSetting, "method 'onLocationSettingClick'");
    locationSettingView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does not
    // open the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHearingAidSetting, "method 'onHearingAidSettingClick'");
    hearingAidSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHearingAidSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEqSetting, "method 'onEqSettingClick'");
    eqSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEqSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLostAndFound, "method 'onLostAndFoundClick'");
    lostAndFoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLostAndFoundClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvState = null;

    // Listeners are removed before the fields are cleared, so the views stop holding anonymous
    // listeners that reference the activity.
    locationSettingView.setOnClickListener(null);
    locationSettingView = null;
    hearingAidSettingView.setOnClickListener(null);
    hearingAidSettingView = null;
    eqSettingView.setOnClickListener(null);
    eqSettingView = null;
    lostAndFoundView.setOnClickListener(null);
    lostAndFoundView = null;
  }
}
