package com.selranix.orangeaidhearingaid.common;

import android.content.Context;

import com.selranix.orangeaidhearingaid.model.DaoMaster;
import com.selranix.orangeaidhearingaid.model.DaoSession;

/**
 * Holds the one DaoSession the screens share, on the same database file LocationService writes.
 */
public class DaoSessionHelper {
    public static final String DB_NAME = "orangehearingaid-db";

    private static DaoSessionHelper instance = null;

    private final DaoSession session;

    private DaoSessionHelper(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Opens the database on first call, from the application context.
     */
    public static synchronized DaoSessionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DaoSessionHelper(context.getApplicationContext());
        }

        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
