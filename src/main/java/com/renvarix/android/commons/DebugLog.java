/*
 * Forwards each debug message, with the caller's tag, to Android's Log.d.
 */
package com.renvarix.android.commons;

import android.util.Log;

/**
 * Debug-level logging.
 */
public class DebugLog {
    private DebugLog() {

    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
