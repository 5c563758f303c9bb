/*
 * Finishes an activity only on a second back press that comes within two seconds of the first. The
 * first press records the time and shows a short toast with the configured message. A second press
 * inside that window finishes the activity and cancels the toast, and a press after it starts the
 * cycle again.
 */
package com.renvarix.android.commons;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.selranix.orangeaidhearingaid.R;

public class BackPressCloseHandler {
    private long backKeyPressedTime = 0;
    private Toast toast;

    private final Activity activity;
    private final String message;

    private BackPressCloseHandler(Activity context, @NonNull String message) {
        activity = context;
        this.message = message;
    }

    public BackPressCloseHandler(Activity context) {
        this(context, R.string.back_button);
    }
    public BackPressCloseHandler(Activity context, @StringRes int messageId) {
        this(context, context.getResources().getString(messageId));
    }

    public void onBackPressed() {
        // For example, a press at 10000 ms stores 10000, and a press at 11500 is within 12000, so
        // the activity finishes. Because the stored time starts at 0, the first press always takes
        // this branch, so the toast exists before the else branch cancels it.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
        } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            activity.finish();
            toast.cancel();
        }
    }
    private void showGuide() {
        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
