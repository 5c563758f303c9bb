/*
 * Binds HearingAidSelectActivity's two list containers and three buttons to views found in a
 * layout. Each view is looked up by id as required, and each button gets a debounced listener that
 * calls the matching activity click method. unbind clears the fields and listeners, and a second
 * call throws IllegalStateException.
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

public class HearingAidSelectActivity_ViewBinding implements Unbinder {
    private HearingAidSelectActivity target;

    /**
     * The button views are kept so unbind can detach their listeners.
     */
    private View btnSelectView;
    private View btnManualSettingView;
    private View btnModifyView;

    @UiThread
    public HearingAidSelectActivity_ViewBinding(HearingAidSelectActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set;
        // onCreate calls setContentView before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HearingAidSelectActivity_ViewBinding(final HearingAidSelectActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout, so the layout must
        // contain every one of these views.
        target.llSaveInfo = Utils.findRequiredViewAsType(source, R.id.llSaveInfo, "field 'llSaveInfo'", LinearLayout.class);
        target.llHearingSaveList = Utils.findRequiredViewAsType(source, R.id.llHearingSaveList, "field 'llHearingSaveList'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnSelect, "method 'onSelectClick'");
        btnSelectView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // handled, which keeps a double tap from starting an activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnManualSetting, "method 'onManualSettingClick'");
        btnManualSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onManualSettingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnModify, "method 'onModifyClick'");
        btnModifyView = view;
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
        HearingAidSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a repeat call fails the null check above instead of clearing
        // fields twice.
        this.target = null;

        target.llSaveInfo = null;
        target.llHearingSaveList = null;

        btnSelectView.setOnClickListener(null);
        btnSelectView = null;
        btnManualSettingView.setOnClickListener(null);
        btnManualSettingView = null;
        btnModifyView.setOnClickListener(null);
        btnModifyView = null;
    }
}
