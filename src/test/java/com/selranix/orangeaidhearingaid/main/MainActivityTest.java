/*
 * Checks MainActivity's link to the saved hearing aid, using DeviceRig's simulated device and the
 * test server. After the rig connects the main screen, the tests read the state text, the shared
 * ConnectedDevice socket, FittingData's received data and device info, and the account record the
 * app uploads. Other cases are a device-info reply too short to upload, no saved device leading to
 * device search, and Bluetooth off at start. In that last case a BluetoothBroadcastReceiver
 * connects once the adapter reports on and is then unregistered.
 */
package com.selranix.orangeaidhearingaid.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.LocationService;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestServer;
import com.selranix.orangeaidhearingaid.common.FittingData;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothBroadcastReceiver;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.main.menu.eq.EqSettingActivity;
import com.selranix.orangeaidhearingaid.main.menu.hearingaid.HearingAidSettingActivity;
import com.selranix.orangeaidhearingaid.main.menu.location.LocationSettingActivity;
import com.selranix.orangeaidhearingaid.main.menu.lostandfound.LostAndFoundActivity;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.AppServer;

import static com.selranix.orangeaidhearingaid.DeviceRig.MAC;
import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.app;
import static com.selranix.orangeaidhearingaid.DeviceRig.pair;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its connection to the saved hearing aid. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    /**
     * The tvState text, compared with the connected string built from the device name.
     */
    private static String connectedText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvState)).getText().toString();
    }

    /**
     * Scans the registered receivers for a BluetoothBroadcastReceiver.
     */
    private static boolean receiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof BluetoothBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectsToTheSavedDeviceReadsItAndOpensItsScreens() throws Exception {
        String account = DeviceRig.loggedIn();
        // Gives the device a frame with mic gain 12, which is expected in the preferences after
        // connecting.
        aid().receive(DeviceRig.frame(12, 3, -2, 1, 4));
        MainActivity main = rig.connectedMain();

        assertEquals(app().getString(R.string.connected, "YSH-01", ""), connectedText(main));
        assertTrue(ConnectedDevice.getInstance().getBluetoothSocket().isConnected());
        assertTrue(FittingData.getInstance().get_recv_data());
        assertEquals(12, prefs().getMic());
        // The full device-info reply as FittingData keeps it; its upload is checked below.
        assertArrayEquals(new byte[]{0x0A, 0x00, 0x0E, 0x00, 0x12, 0x34, 0x00, 0x00, 0x21, 0x15, 0x20, 0x26, 0x05, 0x01},
                FittingData.getInstance().getDeviceInfo());
        // Connecting must stop LocationService.
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The upload happens off the main thread, so the test waits for a serial to appear on the
        // account.
        await(() -> TestServer.get().account(account).serial != null);
        AppServer.Account uploaded = TestServer.get().account(account);
        // Serial, hardware version, software version and app version are joined with spaces and
        // compared as one string.
        assertEquals("202605011234 21 15 1.0", String.join(" ", uploaded.serial, uploaded.hwVersion, uploaded.swVersion, uploaded.appVersion));

        int[] buttons = {R.id.btnLocationSetting, R.id.btnHearingAidSetting, R.id.btnEqSetting, R.id.btnLostAndFound, R.id.btnSettings};
        Class<?>[] screens = {LocationSettingActivity.class, HearingAidSettingActivity.class, EqSettingActivity.class,
                LostAndFoundActivity.class, SettingsActivity.class};
        // Each button is clicked in turn and must start the screen at the same index.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            rig.settle();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The first back press keeps the screen open, and only the second finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDeviceInfoReplyShorterThanASerialIsNotUploaded() throws Exception {
        String account = DeviceRig.loggedIn();
        // A ten-byte device info is kept as it is but is too short for a serial. Nothing is
        // uploaded, while the screen still shows connected.
        aid().setDeviceInfo(new byte[]{0x0A, 0x00, 0x0E, 0x00, 0x12, 0x34, 0x00, 0x00, 0x21, 0x15});
        MainActivity main = rig.connectedMain();

        assertEquals(10, FittingData.getInstance().getDeviceInfo().length);
        assertEquals(app().getString(R.string.connected, "YSH-01", ""), connectedText(main));
        assertNull(TestServer.get().account(account).serial);
    }

    @Test
    public void withoutASavedDeviceItOpensDeviceSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the posted work 500 ms before the toast and the started screen are checked.
        rig.later(500);

        assertEquals(app().getString(R.string.bluetooth_no_connect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothOffAtStartConnectsThroughTheReceiverOnceTheAdapterIsOn() {
        BluetoothDevice device = pair(MAC, "YSH-01");
        prefs().setDeviceMacAddress(MAC);
        prefs().setDeviceName("YSH-01");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A real adapter takes a while to turn on and lists no bonded devices until it is on.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_TURNING_ON);
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        // While the adapter is turning on with no bonded devices, main waits: the receiver is
        // registered and no socket exists yet.
        rig.later(500);
        assertTrue(receiverRegistered());
        assertNull(ConnectedDevice.getInstance().getBluetoothSocket());

        // The device is bonded and the state set before the broadcast, so the receiver finds the
        // device when it reacts.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        rig.settle();

        assertTrue(ConnectedDevice.getInstance().getBluetoothSocket().isConnected());
        assertEquals(app().getString(R.string.connected, "YSH-01", ""), connectedText(main));
        assertTrue(FittingData.getInstance().get_recv_data());
        // Once connected, the receiver has been unregistered.
        assertFalse(receiverRegistered());
    }
}
