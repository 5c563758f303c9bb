package com.selranix.orangeaidhearingaid.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.selranix.orangeaidhearingaid.common.SettingPreference;

/**
 * Waits for the Bluetooth adapter to turn on, then connects the saved paired device and reports
 * the result to the listener given to register. Only one instance is registered at a time; the
 * listener unregisters it once connected.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    private static BluetoothBroadcastReceiver receiver = null;

    private final OnDeviceConnectListener listener;

    private BluetoothBroadcastReceiver(OnDeviceConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any receiver registered before. It is registered on the application context, so
     * unregister works from any context.
     */
    public static synchronized void register(Context context, OnDeviceConnectListener listener) {
        unregister(context);
        receiver = new BluetoothBroadcastReceiver(listener);
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Does nothing when no receiver is registered.
     */
    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) != BluetoothAdapter.STATE_ON) {
            return;
        }

        // Only a paired device with exactly the saved address is connected.
        String macAddress = SettingPreference.getInstance(context).getDeviceMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }

        for (BluetoothDevice device : new BluetoothHelper().getPairedDevices()) {
            if (macAddress.equals(device.getAddress())) {
                ConnectedDevice.getInstance().setBluetoothDevice(device);
                new BluetoothHelper.DeviceConnectTask(device, listener).execute();
                return;
            }
        }
    }
}
