/*
 * Runs BluetoothHelper's background tasks against the simulated hearing aid from DeviceRig. One
 * shared listener writes the name of whichever callback fired into result. send starts one
 * DataSendTask, lets the rig settle and returns that name, so each assertion names exactly one
 * outcome. The second test checks that cancelling a DeviceConnectTask after it has connected still
 * leaves its socket closed.
 */
package com.selranix.orangeaidhearingaid.common.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.selranix.orangeaidhearingaid.DeviceRig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.UUID;

import static com.selranix.orangeaidhearingaid.DeviceRig.MAC;
import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.pair;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules by which DataSendTask reports the device's answer, and a cancelled connect's close. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    /**
     * send clears this before each task, so a task that fires no callback leaves null and fails
     * the comparison.
     */
    private String result;

    private final OnDeviceCommandListener listener = new OnDeviceCommandListener() {
        @Override
        public void onSuccess(byte[] reply) {
            // Only the first reply byte is kept, which is enough to tell a reply starting with 0
            // apart from others.
            result = "SUCCESS " + reply[0];
        }

        @Override
        public void onFailure() {
            result = "FAILURE";
        }

        @Override
        public void onDisconnected() {
            result = "DISCONNECTED";
        }

        @Override
        public void onPass() {
            result = "PASS";
        }

        @Override
        public void onReset() {
            result = "RESET";
        }
    };

    /**
     * The task does its work away from the calling thread, so settle lets it and its callback
     * finish before result is read.
     */
    private String send(BluetoothSocket socket, byte[] data) {
        result = null;
        new BluetoothHelper.DataSendTask(socket, data, listener).execute();
        rig.settle();
        return result;
    }

    @Test
    public void dataSendTaskReportsEachKindOfAnswer() throws IOException {
        // The standard serial port profile UUID, used here to create an RFCOMM socket.
        UUID spp = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        BluetoothSocket socket = pair(MAC, "YSH-01").createRfcommSocketToServiceRecord(spp);
        byte[] frame = DeviceRig.frame(30, 0, 0, 0, 0);

        // A one-byte command 4 is answered with PASS, leaves the socket connected and is seen by
        // the device.
        assertEquals("PASS", send(socket, new byte[]{4}));
        assertTrue(socket.isConnected());
        assertTrue(aid().received((byte) 4));
        // A well-formed frame gets SUCCESS with a first reply byte of 0. The same frame with its
        // checksum byte bumped gets RESET.
        assertEquals("SUCCESS 0", send(socket, frame));
        frame[102]++;
        assertEquals("RESET", send(socket, frame));

        // A socket closed before use reports DISCONNECTED. An open socket to an unreachable device
        // reports FAILURE, so the two cases stay distinct.
        BluetoothSocket closed = pair(MAC, "YSH-01").createRfcommSocketToServiceRecord(spp);
        closed.close();
        assertEquals("DISCONNECTED", send(closed, new byte[]{4}));
        aid().setReachable(false);
        assertEquals("FAILURE", send(socket, new byte[]{4}));
    }

    @Test
    public void aConnectTaskCancelledOnceConnectedClosesItsSocket() throws Exception {
        // The listener is null here, because only the socket returned by get is examined.
        BluetoothHelper.DeviceConnectTask task = new BluetoothHelper.DeviceConnectTask(pair(MAC, "YSH-01"), null);
        task.execute();
        BluetoothSocket socket = task.get();
        assertTrue(socket.isConnected());

        // Cancelling after the connect has finished must still close the returned socket once the
        // rig settles.
        task.cancel(false);
        rig.settle();
        assertFalse(socket.isConnected());
    }
}
