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

    /**
     * The text with its count characters from start replaced, both ends held inside the text.
     */
    public static String replaceRange(String text, int start, int count, String replacement) {
        return text.substring(0, Math.min(start, text.length())) + replacement
                + text.substring(Math.min(start + count, text.length()));
    }
}
