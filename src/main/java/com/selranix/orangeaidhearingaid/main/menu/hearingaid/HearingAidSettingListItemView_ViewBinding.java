/*
 * Must be created after the row's children exist, because each required lookup throws when its
 * view id is missing. unbind() then nulls the fields, drops the click listener, and throws if
 * called a second time.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

/**
 * Binds the row's title and delete views; the delete view also gets the debounced delete handler.
 */
public class HearingAidSettingListItemView_ViewBinding implements Unbinder {
  private HearingAidSettingListItemView target;

  private View deleteView;

  @UiThread
  public HearingAidSettingListItemView_ViewBinding(HearingAidSettingListItemView target) {
    // The row view is its own source, so the lookups search its children.
    this(target, target);
  }

  @UiThread
  public HearingAidSettingListItemView_ViewBinding(final HearingAidSettingListItemView target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvDelete, "field 'tvDelete' and method 'onDeleteClick'");
    target.tvDelete = Utils.castView(view, R.id.tvDelete, "field 'tvDelete'", TextView.class);
    // Kept so that unbind can remove the listener after the target's fields are cleared.
    deleteView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread's next frame, so one
    // quick double tap calls onDeleteClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HearingAidSettingListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDelete = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
