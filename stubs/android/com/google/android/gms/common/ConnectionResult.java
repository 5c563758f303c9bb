package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the real library can't be had for this
 * android.support app): only the result code the app compares with.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
