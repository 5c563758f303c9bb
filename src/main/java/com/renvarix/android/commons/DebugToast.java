package com.renvarix.android.commons;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toasts meant for developers, such as messages for states that should not happen.
 */
public class DebugToast {
    private DebugToast() {

    }

    /**
     * Same as Toast.makeText; the caller calls show().
     */
    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
