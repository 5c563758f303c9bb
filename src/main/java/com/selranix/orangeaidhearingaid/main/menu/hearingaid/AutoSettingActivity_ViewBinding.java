/*
 * Connects AutoSettingActivity to its views. Three state views are looked up and assigned to
 * activity fields, and four buttons are assigned to fields and given debounced click listeners
 * that call the activity's retry, start, yes and no handlers. unbind nulls every field and
 * detaches the listeners, and may run only once.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class AutoSettingActivity_ViewBinding implements Unbinder {
  private AutoSettingActivity target;

  /**
   * Kept so that unbind can detach each button's click listener.
   */
  private View retryView;
  private View startView;
  private View yesView;
  private View noView;

  @UiThread
  public AutoSettingActivity_ViewBinding(AutoSettingActivity target) {
    // Searches the ids under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoSettingActivity_ViewBinding(final AutoSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.ivStateIcon = Utils.findRequiredViewAsType(source, R.id.ivStateIcon, "field 'ivStateIcon'", ImageView.class);
    // ivProgressState is bound and cast as a TextView, so the activity field must have that type.
    target.ivProgressState = Utils.findRequiredViewAsType(source, R.id.ivProgressState, "field 'ivProgressState'", TextView.class);
    // A single lookup serves both the field and the listener; castView throws if the view is not a
    // Button.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    retryView = view;
    // Rapid repeat taps are debounced before onRetryClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'onStartClick'");
    target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", Button.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnYes, "field 'btnYes' and method 'onYesClick'");
    target.btnYes = Utils.castView(view, R.id.btnYes, "field 'btnYes'", Button.class);
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNo, "field 'btnNo' and method 'onNoClick'");
    target.btnNo = Utils.castView(view, R.id.btnNo, "field 'btnNo'", Button.class);
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoSettingActivity target = this.target;
    // A second unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be released after unbinding.
    target.tvState = null;
    target.ivStateIcon = null;
    target.ivProgressState = null;
    target.btnRetry = null;
    target.btnStart = null;
    target.btnYes = null;
    target.btnNo = null;

    // Detaching the listeners stops later clicks from reaching handlers of an unbound activity.
    retryView.setOnClickListener(null);
    retryView = null;
    startView.setOnClickListener(null);
    startView = null;
    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;
  }
}
