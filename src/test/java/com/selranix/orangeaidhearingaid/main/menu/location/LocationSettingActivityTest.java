/*
 * Tests the listening-environment screen. Pressing INSIDE sends a frame made of the fitting the
 * device already holds plus that environment's offsets. It then stores the choice and the new
 * values in preferences, reports success and marks the button. Two tests use a refusing socket to
 * check what happens after 500 ms. In one, a new connection succeeds and the same bytes are sent
 * again. In the other, the device is off, so the user ends in device search with the buttons
 * enabled and the choice still 0.
 */
package com.selranix.orangeaidhearingaid.main.menu.location;

import android.bluetooth.BluetoothSocket;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;

import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.app;
import static com.selranix.orangeaidhearingaid.DeviceRig.decode;
import static com.selranix.orangeaidhearingaid.DeviceRig.frame;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the listening environment. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    private LocationSettingActivity open() {
        // Every test opens this screen from the connected main screen.
        return rig.open(rig.connectedMain(), R.id.btnLocationSetting, LocationSettingActivity.class);
    }

    @Test
    public void afterAFreshStartInsideAddsItsOffsetsToTheFittingTheDeviceHolds() {
        // The device holds an auto fitting saved earlier; the app starts with nothing in memory.
        aid().receive(frame(30, 0, 12, 0, 6));
        LocationSettingActivity screen = open();
        screen.findViewById(R.id.btnInside).performClick();
        rig.settle();

        // Two frames reach the device, and getFrame() returns the later one, the new setting.
        assertEquals(2, aid().getFrames().size());
        assertArrayEquals(aid().getFrames().get(1), aid().getFrame());
        // Offsets {1, 2, 1, 0}; low 12 + 2 is clamped to 12.
        assertArrayEquals(new int[]{30, 1, 12, 1, 6}, decode(aid().getFrame()));
        assertEquals(LocationSettingActivity.LocationSettingType.INSIDE, prefs().getLocationSetting());
        // Preferences take the values that were sent, including the clamped bass of 12.
        assertEquals(1, prefs().getVolume());
        assertEquals(12, prefs().getBass());
        assertEquals(1, prefs().getMid());
        assertEquals(6, prefs().getTreble());
        assertEquals(app().getString(R.string.save_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btnInside).isSelected());
    }

    @Test
    public void aNonZeroReplyReconnectsAndSendsTheFrameAgain() throws Exception {
        LocationSettingActivity screen = open();
        // The frame written to the refusing socket is read back in full, 103 bytes, from its
        // output sink to compare with what the device later receives.
        BluetoothSocket refusing = DeviceRig.refusingSocket();

        screen.findViewById(R.id.btnInside).performClick();
        rig.settle();
        // While the reply is pending the buttons are disabled and the choice is not yet saved.
        assertFalse(screen.findViewById(R.id.btnOutside).isEnabled());
        assertEquals(0, prefs().getLocationSetting());
        byte[] first = new byte[103];
        new DataInputStream(shadowOf(refusing).getOutputStreamSink()).readFully(first);

        // After 500 ms the refusing socket is closed, a new connected socket is in place and the
        // device has received the same bytes exactly once.
        rig.later(500);
        assertFalse(refusing.isConnected());
        assertTrue(ConnectedDevice.getInstance().getBluetoothSocket().isConnected());
        assertEquals(1, aid().getFrames().size());
        assertArrayEquals(first, aid().getFrame());
        // The INSIDE offsets {1, 2, 1, 0} show through unchanged, so volume, bass, mid and treble
        // all started at 0 here.
        assertArrayEquals(new int[]{30, 1, 2, 1, 0}, decode(first));
        assertEquals(LocationSettingActivity.LocationSettingType.INSIDE, prefs().getLocationSetting());
        assertTrue(screen.findViewById(R.id.btnOutside).isEnabled());
    }

    @Test
    public void aResetWhileTheDeviceIsOffEndsInDeviceSearchWithTheButtonsFree() throws Exception {
        LocationSettingActivity screen = open();
        DeviceRig.refusingSocket();
        aid().setReachable(false);

        screen.findViewById(R.id.btnInside).performClick();
        rig.settle();
        assertFalse(screen.findViewById(R.id.btnOutside).isEnabled());
        // After 500 ms there is no device to reach, so the screen reports the failure and passes
        // the user to device search.
        rig.later(500);

        assertEquals(app().getString(R.string.bluetooth_connect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.findViewById(R.id.btnOutside).isEnabled());
        // The environment choice stays unsaved after the failure.
        assertEquals(0, prefs().getLocationSetting());
    }
}
