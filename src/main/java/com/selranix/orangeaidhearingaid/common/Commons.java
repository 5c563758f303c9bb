package com.selranix.orangeaidhearingaid.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;

import java.util.regex.Pattern;

/**
 * Shared helpers: input checks, dp conversion and the Bluetooth wait dialogs.
 */
public class Commons {
    /**
     * An id is 4 to 12 letters or digits and starts with a letter, for example "orange1".
     */
    private static final Pattern ID_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z0-9]{3,11}$");

    private Commons() {
    }

    /**
     * Demo mode skips the network login checks. It is off in this build.
     */
    public static boolean is_demo_mode() {
        return false;
    }

    public static boolean isValidID(String id) {
        return !TextUtils.isEmpty(id) && ID_PATTERN.matcher(id).matches();
    }

    public static boolean isCheckEmailCorrect(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Converts dp to whole pixels for the screen density of the given context.
     */
    public static int getValueDpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The wait dialogs below are returned unshown; the caller shows them and cancels them when the
     * Bluetooth task reports back. Back still closes them, since a device read may never answer.
     */
    public static ProgressDialog getBluetoothConnectWaitDialog(Context context) {
        return getWaitDialog(context, "연결 중입니다…");
    }

    public static ProgressDialog getBluetoothSaveWaitDialog(Context context) {
        return getWaitDialog(context, "저장 중입니다…");
    }

    public static ProgressDialog getBluetoothCommandWaitDialog(Context context) {
        return getWaitDialog(context, "명령 전송 중입니다…");
    }

    private static ProgressDialog getWaitDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        return progressDialog;
    }
}
