/*
 * Checks that BluetoothRequester passes the adapter's profile proxy to its callback and later
 * reports that proxy's disconnection. The shadow adapter is given a headset proxy before the
 * request, and both callbacks append to one list. Closing the proxy through the adapter must add a
 * third entry.
 */
package com.selranix.orangeaidhearingaid.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Requesting a profile proxy. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRequesterTest {

    @Test
    public void theAdaptersProxyAndItsDisconnectReachTheCallback() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        // The proxy is registered on the shadow adapter first, so the request has something to
        // return.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        // Entries go in order: the profile, then the proxy, then the negated profile for a
        // disconnect, so one list records both the kind and the order of events.
        final List<Object> events = new ArrayList<>();

        new BluetoothRequester(new BluetoothRequester.Callback() {
            @Override
            public void onProxyReceived(int profile, BluetoothProfile proxy) {
                events.add(profile);
                events.add(proxy);
            }

            @Override
            public void onProxyDisconnected(int profile) {
                events.add(-profile);
            }
        }).request(RuntimeEnvironment.getApplication(), adapter, BluetoothProfile.HEADSET);
        // Both entries are present right after request returns, with no looper run in between, and
        // nothing else was recorded.
        assertEquals(2, events.size());
        assertEquals(BluetoothProfile.HEADSET, events.get(0));
        assertSame(headset, events.get(1));

        // Closing the proxy must reach onProxyDisconnected with the same profile.
        adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        assertEquals(-BluetoothProfile.HEADSET, events.get(2));
    }
}
