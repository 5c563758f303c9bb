/*
 * Lazily creates one shared holder for the current Bluetooth device and its socket, so other code
 * can reach the open connection through getInstance. disconnect closes and clears the socket but
 * keeps the device.
 */
package com.selranix.orangeaidhearingaid.common.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

public class ConnectedDevice {
    private static ConnectedDevice connectedDevice = null;

    private BluetoothDevice bluetoothDevice;
    private BluetoothSocket bluetoothSocket;

    private ConnectedDevice() { }

    public static ConnectedDevice getInstance() {
        if (connectedDevice == null) {
            connectedDevice = new ConnectedDevice();
        }

        return connectedDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothSocket getBluetoothSocket() {
        return bluetoothSocket;
    }

    public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    /**
     * Returns false and keeps the socket when close throws; otherwise the socket is cleared and
     * true is returned. A socket that was not connected is cleared without close being called.
     */
    public boolean disconnect() {
        if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                return false;
            }
        }

        bluetoothSocket = null;

        return true;
    }
}
