/*
 * Callbacks DeviceConnectTask uses to hand over a connected socket or report failure.
 */
package com.selranix.orangeaidhearingaid.common.bluetooth;

import android.bluetooth.BluetoothSocket;

public interface OnDeviceConnectListener {
    void onConnected(BluetoothSocket bluetoothSocket);
    void onDisconnected();
}
