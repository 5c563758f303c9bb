/*
 * Must be created after the row's children are inflated, because each required lookup throws when
 * its id is absent. Clicks on rb_choice reach onChoice through a debounced listener. unbind()
 * nulls tvTitle and rbChoice, removes that listener, and throws if run twice.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

/**
 * Binds the row's title and radio button; the radio button also gets the debounced choice handler.
 */
public class SelectSavedLocationSettingListItemView_ViewBinding implements Unbinder {
  private SelectSavedLocationSettingListItemView target;

  private View choiceView;

  @UiThread
  public SelectSavedLocationSettingListItemView_ViewBinding(SelectSavedLocationSettingListItemView target) {
    // The row is its own source view.
    this(target, target);
  }

  @UiThread
  public SelectSavedLocationSettingListItemView_ViewBinding(final SelectSavedLocationSettingListItemView target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rb_choice, "field 'rbChoice' and method 'onChoice'");
    // castView fails, naming the field, if rb_choice is not a RadioButton.
    target.rbChoice = Utils.castView(view, R.id.rb_choice, "field 'rbChoice'", RadioButton.class);
    choiceView = view;
    // A click listener rather than a checked-change one, so onChoice also runs when an already
    // checked button is tapped again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectSavedLocationSettingListItemView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rbChoice = null;

    choiceView.setOnClickListener(null);
    choiceView = null;
  }
}
