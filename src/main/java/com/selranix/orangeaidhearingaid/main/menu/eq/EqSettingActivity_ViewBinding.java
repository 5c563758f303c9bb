/*
 * Connects EqSettingActivity to its views. Each of the four preset buttons gets a debounced click
 * listener that calls the matching handler, and the same four views are collected into
 * target.buttonList in bass, treble, trot, gayo order, the order the activity indexes with type -
 * 1. unbind removes the list and the listeners, and a second call throws.
 */
package com.selranix.orangeaidhearingaid.main.menu.eq;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class EqSettingActivity_ViewBinding implements Unbinder {
  private EqSettingActivity target;

  /**
   * These references are kept only so that unbind can detach the listeners.
   */
  private View bassBoostView;
  private View trebleBoostView;
  private View trotView;
  private View gayoView;

  @UiThread
  public EqSettingActivity_ViewBinding(EqSettingActivity target) {
    // Uses the window's decor view as the root in which the ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EqSettingActivity_ViewBinding(final EqSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout without one of the buttons fails
    // while binding.
    view = Utils.findRequiredView(source, R.id.btnBassBoost, "method 'onBassBoostClick'");
    bassBoostView = view;
    // The debounced listener drops repeated taps in quick succession, which keeps a burst of
    // clicks from sending the command several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBassBoostClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTrebleBoost, "method 'onTrebleBoostClick'");
    trebleBoostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrebleBoostClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTrot, "method 'onTrotClick'");
    trotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrotClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGayo, "method 'onGayoClick'");
    gayoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGayoClick();
      }
    });
    // The list order here sets buttonList indexes, so it must match the EqSettingType values 1 to
    // 4.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.btnBassBoost, "field 'buttonList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btnTrebleBoost, "field 'buttonList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btnTrot, "field 'buttonList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.btnGayo, "field 'buttonList'", FrameLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    EqSettingActivity target = this.target;
    // Bindings are single-use: target is cleared below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonList = null;

    bassBoostView.setOnClickListener(null);
    bassBoostView = null;
    trebleBoostView.setOnClickListener(null);
    trebleBoostView = null;
    trotView.setOnClickListener(null);
    trotView = null;
    gayoView.setOnClickListener(null);
    gayoView = null;
  }
}
