/*
 * Binds LostAndFoundActivity's views from a root view and routes clicks to its handlers, then
 * undoes both in unbind. The constructor looks up each required view by id and assigns it to the
 * target's field. For the two buttons it also keeps the view and installs a
 * DebouncingOnClickListener that calls onLocationRefreshClick or onAlarmClick. unbind may run once
 * after construction: it nulls the fields and removes the listeners, and a second call throws.
 */
package com.selranix.orangeaidhearingaid.main.menu.lostandfound;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class LostAndFoundActivity_ViewBinding implements Unbinder {
  private LostAndFoundActivity target;

  private View btnLocationRefreshView;

  private View btnAlarmView;

  @UiThread
  public LostAndFoundActivity_ViewBinding(LostAndFoundActivity target) {
    // Uses the window's decor view as the root, so views are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LostAndFoundActivity_ViewBinding(final LostAndFoundActivity target, View source) {
    this.target = target;

    View view;
    target.tvLastLocationAddress = Utils.findRequiredViewAsType(source, R.id.tvLastLocationAddress, "field 'tvLastLocationAddress'", TextView.class);
    // The description string appears in the exception if the required view is missing; the same
    // view serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.btnLocationRefresh, "field 'btnLocationRefresh' and method 'onLocationRefreshClick'");
    target.btnLocationRefresh = Utils.castView(view, R.id.btnLocationRefresh, "field 'btnLocationRefresh'", ImageButton.class);
    btnLocationRefreshView = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationRefreshClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAlarm, "field 'btnAlarm' and method 'onAlarmClick'");
    target.btnAlarm = Utils.castView(view, R.id.btnAlarm, "field 'btnAlarm'", Button.class);
    btnAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlarmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LostAndFoundActivity target = this.target;
    // target is cleared just below, so this check detects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLastLocationAddress = null;
    target.btnLocationRefresh = null;
    target.btnAlarm = null;

    btnLocationRefreshView.setOnClickListener(null);
    btnLocationRefreshView = null;
    btnAlarmView.setOnClickListener(null);
    btnAlarmView = null;
  }
}
