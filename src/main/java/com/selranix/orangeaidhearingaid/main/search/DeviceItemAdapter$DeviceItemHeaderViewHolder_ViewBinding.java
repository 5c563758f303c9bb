/*
 * Binds the header view holder's title TextView to the view with id tvHeaderTitle inside the given
 * item view, and clears that field again on unbind. The constructor does all binding at once.
 * Unbind can run only once per binding, because a second call finds the target already null and
 * throws.
 */
package com.selranix.orangeaidhearingaid.main.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selranix.orangeaidhearingaid.R;

public class DeviceItemAdapter$DeviceItemHeaderViewHolder_ViewBinding implements Unbinder {
    private DeviceItemAdapter.DeviceItemHeaderViewHolder target;

    @UiThread
    public DeviceItemAdapter$DeviceItemHeaderViewHolder_ViewBinding(DeviceItemAdapter
                                                                            .DeviceItemHeaderViewHolder target, View
                                                                            source) {
        this.target = target;

        // The quoted field description is used in the lookup's error message if the id is missing
        // or the view is not a TextView.
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DeviceItemAdapter.DeviceItemHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before its fields are cleared, so a repeated unbind fails at the
        // check above.
        this.target = null;

        target.tvHeaderTitle = null;
    }
}
