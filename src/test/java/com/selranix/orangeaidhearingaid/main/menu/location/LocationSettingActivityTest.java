package com.selranix.orangeaidhearingaid.main.menu.location;

import android.bluetooth.BluetoothSocket;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;

import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.app;
import static com.selranix.orangeaidhearingaid.DeviceRig.decode;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: choosing the listening environment. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    private LocationSettingActivity open() {
        return rig.open(rig.connectedMain(), R.id.btnLocationSetting, LocationSettingActivity.class);
    }

    @Test
    public void hallSendsItsOffsetsInAFrameTheDeviceAcceptsAndIsSaved() {
        LocationSettingActivity screen = open();
        screen.findViewById(R.id.btnHall).performClick();
        rig.settle();

        assertEquals(1, aid().getFrames().size());
        assertEquals(103, aid().getFrames().get(0).length);
        assertArrayEquals(aid().getFrames().get(0), aid().getFrame());
        assertArrayEquals(new int[]{30, 0, -1, 0, 2}, decode(aid().getFrame()));
        assertEquals(LocationSettingActivity.LocationSettingType.HALL, prefs().getLocationSetting());
        assertEquals(-1, prefs().getBass());
        assertEquals(2, prefs().getTreble());
        assertEquals(app().getString(R.string.save_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btnHall).isSelected());
    }

    @Test
    public void aNonZeroReplyReconnectsAndSendsTheFrameAgain() throws Exception {
        LocationSettingActivity screen = open();
        BluetoothSocket refusing = Shadow.newInstanceOf(BluetoothSocket.class);
        refusing.connect();
        shadowOf(refusing).getInputStreamFeeder().write(1);
        ConnectedDevice.getInstance().setBluetoothSocket(refusing);

        screen.findViewById(R.id.btnInside).performClick();
        rig.settle();
        assertFalse(screen.findViewById(R.id.btnOutside).isEnabled());
        assertEquals(0, prefs().getLocationSetting());
        byte[] first = new byte[103];
        new DataInputStream(shadowOf(refusing).getOutputStreamSink()).readFully(first);

        rig.later(500);
        assertFalse(refusing.isConnected());
        assertTrue(ConnectedDevice.getInstance().getBluetoothSocket().isConnected());
        assertEquals(1, aid().getFrames().size());
        assertArrayEquals(first, aid().getFrame());
        assertArrayEquals(new int[]{30, 1, 2, 1, 0}, decode(first));
        assertEquals(LocationSettingActivity.LocationSettingType.INSIDE, prefs().getLocationSetting());
        assertTrue(screen.findViewById(R.id.btnOutside).isEnabled());
    }
}
