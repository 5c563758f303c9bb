package com.selranix.orangeaidhearingaid;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.model.DaoMaster;
import com.selranix.orangeaidhearingaid.model.GpsValue;
import com.selranix.orangeaidhearingaid.model.GpsValueDao;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.HearingAid;

import static android.os.Looper.getMainLooper;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background location log. The saved device starts out of reach, so the service's first
 * location run (after 1 s, then every 20 min) finds it disconnected and stores nothing; the
 * connect checks come every 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private static final String MAC = "00:11:22:33:44:17";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, so await can read it while events are being added.
     */
    private final List<Boolean> connectEvents = new CopyOnWriteArrayList<>();
    private final Object connectListener = new Object() {
        @Subscribe
        public void onConnectEvent(ConnectEvent event) {
            connectEvents.add(event.isConnect());
        }
    };
    private GpsValueDao gpsValues;
    private ServiceController<LocationService> service;

    @Before
    public void pairSavedDeviceOutOfReach() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance(MAC)));
        SettingPreference.getInstance(app).setDeviceMacAddress(MAC);
        // Drops any socket left from an earlier test so the first check sees the device
        // disconnected.
        ConnectedDevice.getInstance().disconnect();
        HearingAid.at(MAC).setReachable(false);
        // Opens the same DB_NAME file the app uses, so rows the service inserts show up in count()
        // here.
        gpsValues = new DaoMaster(new DaoMaster.DevOpenHelper(app, DaoSessionHelper.DB_NAME).getWritableDb()).newSession().getGpsValueDao();
        gpsValues.deleteAll();
        BusProvider.getInstance().register(connectListener);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        BusProvider.getInstance().unregister(connectListener);
        HearingAid.resetAll();
    }

    @Test
    public void bootStartsTheServiceWhichStoresWhereTheConnectedDeviceWasLost() throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast to its receiver.
        shadowOf(getMainLooper()).idle();
        // Robolectric only records the start request, so the test builds the service itself from
        // this intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());

        startServiceAndConnectTheDevice(started);
        // The device drops out of reach after it connected, so the next check finds it lost and
        // should store one row with the simulated fix.
        HearingAid.at(MAC).setReachable(false);
        await(() -> gpsValues.count() == 1);
        GpsValue row = gpsValues.loadAll().get(0);
        // Compared to within 1e-9 so the stored doubles must equal the fix's coordinates.
        assertEquals(37.5172, row.getLatitude(), 1e-9);
        assertEquals(127.0473, row.getLongitude(), 1e-9);
    }

    @Test
    public void aDeviceThatStaysInReachStoresNoRow() throws InterruptedException {
        startServiceAndConnectTheDevice(new Intent(app, LocationService.class));
        // Two more checks: the later one starts only when the earlier one has ended, row and all.
        await(() -> connectEvents.size() == 4 || gpsValues.count() > 0);
        assertEquals(0, gpsValues.count());
        // Any row or a missed check breaks this: the device was out of reach once, then connected
        // for three checks.
        assertEquals(Arrays.asList(false, true, true, true), connectEvents);
    }

    /** Creates the service with the phone's fix, then brings the device in reach for the next check. */
    private void startServiceAndConnectTheDevice(Intent intent) throws InterruptedException {
        service = Robolectric.buildService(LocationService.class, intent).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5172);
        fix.setLongitude(127.0473);
        fix.setTime(System.currentTimeMillis());
        // Gives the LocationManager shadow this fix at 37.5172, 127.0473, which the tests later
        // expect to find stored.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Waits for a check with the device still out of reach before making it reachable, so the
        // false event comes first and the true one after.
        await(() -> connectEvents.contains(false));
        HearingAid.at(MAC).setReachable(true);
        await(() -> connectEvents.contains(true));
    }
}
