/*
 * Binds the device row holder's container layout and name TextView, looked up by id in the row
 * view, and clears both fields on unbind. The constructor does all binding at once. Unbind is
 * one-shot: a second call throws, because the target reference is already null.
 */
package com.selranix.orangeaidhearingaid.main.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class DeviceItemAdapter$DeviceItemViewHolder_ViewBinding implements Unbinder {
    private DeviceItemAdapter.DeviceItemViewHolder target;

    @UiThread
    public DeviceItemAdapter$DeviceItemViewHolder_ViewBinding(DeviceItemAdapter
                                                                      .DeviceItemViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if its id is absent from the row layout or
        // the view has another type.
        target.llDeviceItem = Utils.findRequiredViewAsType(source, R.id.llDeviceItem, "field 'llDeviceItem'", LinearLayout.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DeviceItemAdapter.DeviceItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first makes a repeated unbind fail at the check above.
        this.target = null;

        target.llDeviceItem = null;
        target.tvDeviceName = null;
    }
}
