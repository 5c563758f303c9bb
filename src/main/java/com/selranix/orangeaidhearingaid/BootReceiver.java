/*
 * Starts LocationService whenever this receiver gets a broadcast. It also offers static helpers to
 * start or stop that service by explicit component from any context.
 */
package com.selranix.orangeaidhearingaid;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startLocationService(context);
    }

    public static void startLocationService(Context context) {
        ComponentName cn = new ComponentName(context.getPackageName(), LocationService.class.getName());
        context.startService(new Intent().setComponent(cn));
    }

    public static void stopLocationService(Context context) {
        context.stopService(new Intent(context, LocationService.class));
    }
}
