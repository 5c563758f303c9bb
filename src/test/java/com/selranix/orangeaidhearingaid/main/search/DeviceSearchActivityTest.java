/*
 * Tests the device search screen. start() builds it with an IsLogin extra, and row() lays out the
 * RecyclerView at 480 by 800 so that rows have view holders to click. One test connects to a
 * bonded device, reads its frame and opens the main screen, even after the screen is recreated.
 * Another bonds a newly found device while the screen is paused and connects once it resumes. A
 * third checks that a failed connect is reported, and that a long-press unpair clears the saved
 * device and drops its row.
 */
package com.selranix.orangeaidhearingaid.main.search;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.FittingData;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.selranix.orangeaidhearingaid.DeviceRig.MAC;
import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.app;
import static com.selranix.orangeaidhearingaid.DeviceRig.pair;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding and pairing the hearing aid. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    /**
     * start() sets search and controller; row(), recreate, pause and resume all use them, so
     * start() must run first.
     */
    private DeviceSearchActivity search;
    private ActivityController<DeviceSearchActivity> controller;

    private DeviceSearchActivity start(boolean isLogin) {
        controller = Robolectric.buildActivity(DeviceSearchActivity.class,
                new Intent(app(), DeviceSearchActivity.class).putExtra("IsLogin", isLogin)).setup();
        search = controller.get();
        return search;
    }

    private View row(int position) {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Without this measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        list.layout(0, 0, 480, 800);
        // The clickable part of each row is llDeviceItem.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llDeviceItem);
    }

    @Test
    public void tappedBondedDeviceConnectsReadsItsFrameAndOpensMain() {
        pair(MAC, "YSH-01");
        // With two bonded devices the adapter reports three items, and YSH-01 is at position 1.
        pair("66:77:88:99:AA:BB", "Phone");
        // This is the frame the device answers with on connect; its first value 12 and third value
        // -2 appear below as the mic in prefs and the low volume in FittingData.
        aid().receive(DeviceRig.frame(12, 3, -2, 1, 4));
        start(true);
        // Turning the phone rebuilds the screen, which keeps its IsLogin.
        search = controller.recreate().get();

        assertEquals(3, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        View item = row(1);
        assertEquals("YSH-01", ((TextView) item.findViewById(R.id.tvDeviceName)).getText().toString());
        // Tapping saves the address and name, connects, reads the frame, then starts MainActivity
        // and finishes.
        item.performClick();
        rig.settle();

        assertEquals(MAC, prefs().getDeviceMacAddress());
        assertEquals("YSH-01", prefs().getDeviceName());
        assertTrue(ConnectedDevice.getInstance().getBluetoothSocket().isConnected());
        // get_recv_data() being true shows that the frame was read.
        assertTrue(FittingData.getInstance().get_recv_data());
        assertEquals(-2, FittingData.getInstance().get_low_vol());
        assertEquals(12, prefs().getMic());
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void discoveredDeviceIsBondedThenConnected() {
        start(false);
        BluetoothDevice found = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(found).setName("YSH-02");
        // setCreatedBond(true) makes the shadow's bond request succeed, so the click can proceed
        // to the bonding step.
        shadowOf(found).setCreatedBond(true);
        // The ACTION_FOUND broadcast adds the found device to the list, where it is clicked at
        // position 2.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        rig.settle();

        row(2).performClick();
        rig.settle();
        // Nothing is saved until the bond completes.
        assertNull(prefs().getDeviceMacAddress());
        // The system's pairing prompt covers the screen while the bond completes.
        controller.pause();
        // BOND_BONDED arrives while the screen is paused; the checks run only after resume, so the
        // screen must act on the bond across the pause.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        rig.settle();
        controller.resume();
        rig.settle();
        assertEquals(MAC, prefs().getDeviceMacAddress());
        assertSame(found, ConnectedDevice.getInstance().getBluetoothDevice());
        assertTrue(ConnectedDevice.getInstance().getBluetoothSocket().isConnected());
        // With IsLogin false no next activity is started, and the screen just finishes.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(search.isFinishing());
    }

    @Test
    public void failedConnectToastsAndLongPressUnpairsAndForgets() {
        BluetoothDevice device = pair(MAC, "YSH-01");
        // With the device unreachable, the tap must show the failure toast and leave the screen
        // open.
        aid().setReachable(false);
        start(true);

        row(1).performClick();
        rig.settle();
        assertEquals(app().getString(R.string.bluetooth_connect_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        // The address is already saved even though the connect failed.
        assertEquals(MAC, prefs().getDeviceMacAddress());

        // A long press opens a confirm dialog; its positive button unpairs the device.
        row(1).performLongClick();
        rig.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rig.settle();

        assertNull(prefs().getDeviceMacAddress());
        assertNull(prefs().getDeviceName());
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
        // Unpairing sets the bond state to none, clears the saved address and name, and the list
        // shrinks from three items to two.
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
