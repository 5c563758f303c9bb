/*
 * Asks a Bluetooth adapter for the proxy of one profile and passes the proxy's arrival and loss on
 * to a Callback. request registers this object as the service listener, so the adapter later calls
 * onServiceConnected or onServiceDisconnected, and each forwards the profile number to the
 * callback given at construction.
 */
package com.selranix.orangeaidhearingaid.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.Set;

public class BluetoothRequester implements BluetoothProfile.ServiceListener{

    private Callback mCallback;
    public BluetoothRequester(Callback callback) {
        mCallback = callback;
    } 
    
    /**
     * The adapter must not be null; the class of each bonded device is only logged, and the proxy
     * arrives later through onServiceConnected rather than as a return value.
     */
    public void request(Context context, BluetoothAdapter adapter, int profile) {
        
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        for (BluetoothDevice device : bonded) {
            int deviceClass = device.getBluetoothClass().getDeviceClass();
            Log.v("BluetoothRequeser", "* request : deviceClass = " + deviceClass);
        }

        adapter.getProfileProxy(context, this, profile);
    }
    
    public interface Callback{

        public void onProxyReceived(int profile, BluetoothProfile proxy);
        public void onProxyDisconnected(int profile);
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        Log.v("BluetoothRequeser", "* onServiceConnected...profile : " + profile);

        // Without a callback, the proxy is received but not passed on.
        if(mCallback != null) {
            mCallback.onProxyReceived(profile, proxy);
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        Log.e("BluetoothRequeser", "* onServiceDisconnected...profile : " + profile);
        if(mCallback != null) {
            mCallback.onProxyDisconnected(profile);
        }
    }
}
