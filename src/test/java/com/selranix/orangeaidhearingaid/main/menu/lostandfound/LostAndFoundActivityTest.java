/*
 * Tests the lost-and-found screen without DeviceRig. Setup bonds a device by MAC, saves it as the
 * device address and empties the GPS table. Teardown resets HearingAid and disconnects the
 * singleton ConnectedDevice, so no device or socket state carries into the next test. The tests
 * check that the map centres on the newest stored location and shows its address. They also check
 * that the alarm reaches the device after confirmation and that refresh checks the connection
 * again.
 */
package com.selranix.orangeaidhearingaid.main.menu.lostandfound;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestServer;
import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.model.GpsValue;
import com.selranix.orangeaidhearingaid.model.GpsValueDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import standin.HearingAid;

import static android.os.Looper.getMainLooper;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lost-and-found screen. */
@RunWith(RobolectricTestRunner.class)
public class LostAndFoundActivityTest {
    /**
     * The same MAC is bonded in the adapter and saved in preferences, so the screen and
     * HearingAid.at(MAC) address one device.
     */
    private static final String MAC = "00:11:22:33:44:16";
    /**
     * One hour in milliseconds, used to date a row as older.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private GpsValueDao gpsValues;

    @Before
    public void pairSavedDeviceAndClearLocations() {
        TestServer.get();
        Context app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(device).setName("YSH-0001");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        SettingPreference.getInstance(app).setDeviceMacAddress(MAC);
        gpsValues = DaoSessionHelper.getInstance(app).getSession().getGpsValueDao();
        // The GPS table is emptied so that only rows inserted by the test are shown.
        gpsValues.deleteAll();
    }

    /** Robolectric runs no resetter of a shadow it was given by name, so the stand-in is reset here. */
    @After
    public void forgetDeviceAndSocket() {
        HearingAid.resetAll();
        ConnectedDevice.getInstance().disconnect();
    }

    /**
     * The ko qualifier runs this test in the Korean locale, which is the form the awaited address
     * string takes.
     */
    @Test
    @Config(qualifiers = "ko")
    public void storedLocationShowsWithItsAddressAndTheAlarmReachesTheDevice() throws InterruptedException {
        gpsValues.insert(new GpsValue(null, 37.5172, 127.0473, new Date()));
        LostAndFoundActivity activity = open();

        // The camera centre must equal the stored row within 1e-9.
        LatLng target = cameraTarget(activity);
        assertEquals(37.5172, target.latitude, 1e-9);
        assertEquals(127.0473, target.longitude, 1e-9);
        // The address text is filled in after opening, so the test polls for it.
        await(() -> "서울특별시 강남구".equals(activity.tvLastLocationAddress.getText().toString()));

        // The alarm button is enabled only after the connect check, so the test waits before
        // clicking.
        await(() -> activity.btnAlarm.isEnabled());
        activity.btnAlarm.performClick();
        // idle() runs the click's main-looper work so the confirm dialog exists before its OK is
        // pressed.
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The alarm arrives at the device with this MAC as byte 0x01.
        await(() -> HearingAid.at(MAC).received((byte) 0x01));
    }

    @Test
    public void theNewestRowIsShownWhateverItsInsertOrder() {
        gpsValues.insert(new GpsValue(null, 37.5172, 127.0473, new Date()));
        // The older row is inserted second, so showing rows by insert order would pick it; the
        // camera must show the newer first row.
        gpsValues.insert(new GpsValue(null, 37.5663, 126.9019, new Date(System.currentTimeMillis() - HOUR)));

        LatLng target = cameraTarget(open());
        assertEquals(37.5172, target.latitude, 1e-9);
        assertEquals(127.0473, target.longitude, 1e-9);
    }

    @Test
    public void refreshChecksTheConnectionAgain() throws InterruptedException {
        LostAndFoundActivity activity = open();
        await(() -> activity.btnAlarm.isEnabled());

        // Once the device cannot be reached, refresh must turn the alarm button off.
        HearingAid.at(MAC).setReachable(false);
        activity.btnLocationRefresh.performClick();
        shadowOf(getMainLooper()).idle();
        await(() -> !activity.btnAlarm.isEnabled());
    }

    /** Opens the screen and runs its delayed start: the connect check and the map's location. */
    private static LostAndFoundActivity open() {
        LostAndFoundActivity activity = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
        // idleFor(1 second) runs the delayed start so the connect check and the map location are
        // in place when the screen is returned.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static LatLng cameraTarget(LostAndFoundActivity activity) {
        // The AtomicReference carries the target out of the map callback, and idle() lets
        // getMapAsync deliver before it is read; without it null would be returned.
        AtomicReference<LatLng> target = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> target.set(map.getCameraPosition().target));
        shadowOf(getMainLooper()).idle();
        return target.get();
    }
}
