/*
 * Wraps the device's default Bluetooth adapter for switching it on and off, running discovery,
 * listing bonded devices and starting pairing, and holds three AsyncTask types that do RFCOMM work
 * off the main thread. DeviceConnectTask opens a socket to one device, posts a ConnectEvent and
 * hands the socket to an OnDeviceConnectListener. DataSendTask and CommandWriteReadTask take such
 * a socket, connect it if needed, write bytes, may read one reply of at most 128 bytes, and report
 * the outcome to their listener on the main thread. Any of the three closes a still-connected
 * socket if it is cancelled.
 */
package com.selranix.orangeaidhearingaid.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.selranix.orangeaidhearingaid.BusProvider;
import com.selranix.orangeaidhearingaid.ConnectEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public class BluetoothHelper {
    // Serial Port Profile UUID
    @SuppressWarnings("SpellCheckingInspection")
    private static final UUID SELRANIX_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Null when the device has no Bluetooth adapter; each method that uses the adapter checks for
     * this first and returns false or an empty set instead of calling it.
     */
    private BluetoothAdapter bluetoothAdapter = null;

    public BluetoothHelper() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean bluetoothIsEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean enableBluetoothAdapter() {
        // An adapter that is already on counts as success without calling enable(); otherwise the
        // result is whatever enable() returns.
        return bluetoothAdapter != null && (bluetoothIsEnabled() || bluetoothAdapter.enable());
    }

    /**
     * Makes up to four attempts (cnt runs 0 through 3) and stops at the first one disable()
     * reports as successful; a thrown exception counts as a failed attempt. If the adapter is off
     * or missing, nothing is tried and the result is false.
     */
    public boolean disableBluetoothAdapter() {
        boolean isSuccess = false;
        if (bluetoothIsEnabled()) {
            int cnt = 0;
            while (!isSuccess && cnt <= 3) {
                try {
                    isSuccess = bluetoothAdapter.disable();
                } catch (Exception e) {
                    // An exception on the last attempt returns false here, the same result the
                    // loop condition gives once cnt reaches 4.
                    if (cnt == 3) {
                        return isSuccess;
                    }
                }
                cnt++;
            }
        }

        return isSuccess;
    }

    /**
     * Because of the short-circuit &&, an off or missing adapter gives false without
     * startDiscovery being called.
     */
    public boolean startDiscovery() {
        return bluetoothIsEnabled() && bluetoothAdapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        return bluetoothIsEnabled() && bluetoothAdapter.cancelDiscovery();
    }

    public Set<BluetoothDevice> getPairedDevices() {
        Set<BluetoothDevice> bluetoothDevices;
        // Falls back to an immutable empty set when there is no adapter or the bonded set is null,
        // so callers can always iterate the result.
        if (bluetoothAdapter != null && bluetoothAdapter.getBondedDevices() != null) {
            bluetoothDevices = bluetoothAdapter.getBondedDevices();
        } else {
            bluetoothDevices = Collections.emptySet();
        }

        return bluetoothDevices;
    }

    /**
     * Any exception from createBond, including one from a null device, is swallowed and reported
     * as false; a true result comes straight from createBond.
     */
    public boolean startPairing(BluetoothDevice device) {
        boolean result = false;
        try {
            result = device.createBond();
        } catch (Exception e) { }

        return result;
    }

    /**
     * Writes one payload on a background thread and maps the outcome to a ResultType, which
     * onPostExecute turns into exactly one OnDeviceCommandListener call on the main thread.
     */
    public static class DataSendTask extends AsyncTask<Void, Void, DataSendTask.ResultType> {
        enum ResultType { SUCCESS, FAILURE, DISCONNECTED, PASS, RESET }

        private BluetoothSocket bluetoothSocket;
        private byte[] data;
        private OnDeviceCommandListener listener;
        /**
         * Set by sendCommand only when a reply is read and handed to the listener only on SUCCESS;
         * on PASS it stays null.
         */
        byte[] readBytes;

        /**
         * Private, so a task can only be built with a socket and a payload.
         */
        private DataSendTask() { }

        public DataSendTask(@NonNull BluetoothSocket bluetoothSocket,
                            @NonNull byte[] data,
                            OnDeviceCommandListener listener) {
            this.bluetoothSocket = bluetoothSocket;
            this.data = data;
            this.listener = listener;
        }

        /**
         * Connects the socket if needed, then writes; each step that throws IOException ends the
         * method with its own result: DISCONNECTED for the connect, FAILURE for the write or the
         * read.
         */
        private ResultType sendCommand() {
            ResultType resultType;

            if (!bluetoothSocket.isConnected()) {
                try {
                    bluetoothSocket.connect();
                } catch (IOException e) {
                    return ResultType.DISCONNECTED;
                }
            }

            try {
                final OutputStream os = bluetoothSocket.getOutputStream();
                os.write(data);
            } catch (IOException e) {
                return ResultType.FAILURE;
            }

            // Only payloads longer than 100 bytes wait for a reply; a leading 0 byte means success
            if (data.length > 100) {
                try {
                    // A single read takes at most 128 bytes, and the copy trims readBytes to the
                    // count actually returned, so a 3-byte reply yields a 3-byte array.
                    byte[] buffer = new byte[128];

                    InputStream is = bluetoothSocket.getInputStream();
                    int readByteCount = is.read(buffer);

                    readBytes = new byte[readByteCount];
                    System.arraycopy(buffer, 0, readBytes, 0, readBytes.length);
                } catch (IOException e) {
                    return ResultType.FAILURE;
                }

                // Any nonzero first byte is reported as RESET, not as FAILURE.
                if(readBytes[0] == (byte) 0 ) {
                    resultType = ResultType.SUCCESS;
                }
                else {
                    resultType = ResultType.RESET;
                }
            }
            else {
                resultType = ResultType.PASS;
            }

            return resultType;
        }

        @Override
        protected ResultType doInBackground(Void... params) {
            return this.sendCommand();
        }

        // A cancelled task gets onCancelled rather than onPostExecute, whose cancelled branch
        // closes the socket.
        @Override
        protected void onCancelled(ResultType resultType) {
            onPostExecute(resultType);
        }

        @Override
        protected void onPostExecute(ResultType resultType) {
            // A cancelled task closes a still-connected socket and calls no listener; otherwise
            // the result goes to the matching listener method, and a null listener drops it.
            if (isCancelled()) {
                if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                    try {
                        bluetoothSocket.close();
                    } catch (IOException ignored) { }
                }
            } else {
                if (listener != null) {
                    switch (resultType) {
                        case SUCCESS:
                            listener.onSuccess(readBytes);
                            break;
                        case FAILURE:
                            listener.onFailure();
                            break;
                        case DISCONNECTED:
                            listener.onDisconnected();
                            break;
                        case PASS:
                            listener.onPass();
                            break;
                        case RESET:
                            listener.onReset();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Works like DataSendTask but always waits for a reply, whatever the command length, and
     * reports only SUCCESS, FAILURE or DISCONNECTED to an OnDeviceReadListener.
     */
    public static class CommandWriteReadTask extends AsyncTask<Void, Void, CommandWriteReadTask.ResultType> {
        enum ResultType { SUCCESS, FAILURE, DISCONNECTED }

        private BluetoothSocket bluetoothSocket;
        private byte[] cmd;
        private OnDeviceReadListener listener;
        /**
         * Holds the trimmed reply of up to 128 bytes; it is set only when the read finishes
         * without an IOException.
         */
        byte[] readBytes;

        private CommandWriteReadTask() { }

        public CommandWriteReadTask(@NonNull BluetoothSocket bluetoothSocket,
                                    byte[] cmd,
                                    OnDeviceReadListener listener) {
            this.bluetoothSocket = bluetoothSocket;
            this.cmd = cmd;
            this.listener = listener;
        }

        /**
         * Connects if needed, writes when there is a command, then does one blocking read; SUCCESS
         * is returned only after that read completes.
         */
        private ResultType read() {
            if (!bluetoothSocket.isConnected()) {
                try {
                    bluetoothSocket.connect();
                } catch (IOException e) {
                    return ResultType.DISCONNECTED;
                }
            }

            // A null command only reads from the device
            if (cmd != null) {
                try {
                    final OutputStream os = bluetoothSocket.getOutputStream();
                    os.write(cmd);
                } catch (IOException e) {
                    return ResultType.FAILURE;
                }
            }

            try {
                byte[] buffer = new byte[128];

                InputStream is = bluetoothSocket.getInputStream();
                int readByteCount = is.read(buffer);

                readBytes = new byte[readByteCount];
                System.arraycopy(buffer, 0, readBytes, 0, readBytes.length);
            } catch (IOException e) {
                return ResultType.FAILURE;
            }

            return ResultType.SUCCESS;
        }

        @Override
        protected ResultType doInBackground(Void... params) {
            return this.read();
        }

        @Override
        protected void onCancelled(ResultType resultType) {
            onPostExecute(resultType);
        }

        @Override
        protected void onPostExecute(ResultType resultType) {
            // Cancellation is handled as in DataSendTask: a connected socket is closed and the
            // listener is not called.
            if (isCancelled()) {
                if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                    try {
                        bluetoothSocket.close();
                    } catch (IOException ignored) { }
                }
            } else {
                if (listener != null) {
                    switch (resultType) {
                        case SUCCESS:
                            listener.onSuccess(readBytes);
                            break;
                        case FAILURE:
                            listener.onFailure();
                            break;
                        case DISCONNECTED:
                            listener.onDisconnected();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Opens an RFCOMM socket to one device off the main thread; the socket itself is the task's
     * result, null when connecting failed.
     */
    public static class DeviceConnectTask extends AsyncTask<Void, Void, BluetoothSocket> {
        private BluetoothDevice bluetoothDevice;
        private OnDeviceConnectListener listener;

        private DeviceConnectTask() { }

        public DeviceConnectTask(@NonNull BluetoothDevice bluetoothDevice,
                                 OnDeviceConnectListener listener) {
            this.bluetoothDevice = bluetoothDevice;
            this.listener = listener;
        }

        /**
         * connect() blocks until it succeeds or throws, which is why this runs from
         * doInBackground; the result is either a connected socket or null.
         */
        private BluetoothSocket getBluetoothSocket(BluetoothDevice device) {
            BluetoothSocket bluetoothSocket = null;

            try {
                bluetoothSocket = device.createRfcommSocketToServiceRecord(SELRANIX_UUID);
                bluetoothSocket.connect();
            } catch (IOException e) {
                // A socket made before the connect failed is closed.
                if (bluetoothSocket != null) {
                    try {
                        bluetoothSocket.close();
                    } catch (IOException ignored) { }
                }
                bluetoothSocket = null;
            }

            return bluetoothSocket;
        }

        @Override
        protected BluetoothSocket doInBackground(Void... params) {
            return this.getBluetoothSocket(this.bluetoothDevice);
        }

        @Override
        protected void onCancelled(BluetoothSocket bluetoothSocket) {
            onPostExecute(bluetoothSocket);
        }

        @Override
        protected void onPostExecute(BluetoothSocket bluetoothSocket) {
            if (isCancelled()) {
                if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                    try {
                        bluetoothSocket.close();
                    } catch (IOException ignored) { }
                    BusProvider.getInstance().post(new ConnectEvent(true));
                }
            } else {
                // Events are posted only when a listener is set, and ConnectEvent(true) or
                // ConnectEvent(false) is posted before the matching listener call.
                if (listener != null) {
                    if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                        BusProvider.getInstance().post(new ConnectEvent(true));
                        listener.onConnected(bluetoothSocket);
                    } else {
                        BusProvider.getInstance().post(new ConnectEvent(false));
                        listener.onDisconnected();
                    }
                }
            }
        }
    }
}
