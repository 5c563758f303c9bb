/*
 * Connects the activity's four buttons to their handlers. Each view found by id gets a debouncing
 * click listener that calls its handler. The same four views, in the order inside, outside, hall
 * and mart, fill buttonList, so list index equals type-1. unbind clears the list and the listeners
 * and may run only once.
 */
package com.selranix.orangeaidhearingaid.main.menu.location;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class LocationSettingActivity_ViewBinding implements Unbinder {
    private LocationSettingActivity target;

    private View btnInsideView, btnOutsideView, btnHallView, btnMartView;

    @UiThread
    public LocationSettingActivity_ViewBinding(LocationSettingActivity target) {
        // Searches the whole window, starting from the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocationSettingActivity_ViewBinding(final LocationSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id; the text names the binding in that
        // error.
        view = Utils.findRequiredView(source, R.id.btnInside, "method 'onInsideClick'");
        btnInsideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInsideClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnOutside, "method 'onOutsideClick'");
        btnOutsideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOutsideClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnHall, "method 'onHallClick'");
        btnHallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHallClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMart, "method 'onMartClick'");
        btnMartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMartClick();
            }
        });

        // This argument order fixes the buttonList indexes that the activity reaches with type-1.
        target.buttonList = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.btnInside, "field 'buttonList'", FrameLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btnOutside, "field 'buttonList'", FrameLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btnHall, "field 'buttonList'", FrameLayout.class),
                Utils.findRequiredViewAsType(source, R.id.btnMart, "field 'buttonList'", FrameLayout.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationSettingActivity target = this.target;
        // A second call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonList = null;

        // Removing the listeners means the views no longer hold a reference to the activity.
        btnInsideView.setOnClickListener(null);
        btnInsideView = null;
        btnOutsideView.setOnClickListener(null);
        btnOutsideView = null;
        btnHallView.setOnClickListener(null);
        btnHallView = null;
        btnMartView.setOnClickListener(null);
        btnMartView = null;
    }
}
