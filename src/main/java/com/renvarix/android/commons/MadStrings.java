package com.renvarix.android.commons;

import android.text.TextUtils;

public class MadStrings {
    private MadStrings() {

    }

    /**
     * Both null and "" map to "", so callers never get null.
     */
    public static String nullToEmpty(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }
}
