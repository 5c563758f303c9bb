/*
 * Checks the saved-preset select screen and the simple volume screen. Tapping the first saved row
 * sends a three-byte command and that preset's frame to the device, reports success and copies the
 * values into preferences. The simple screen's master slider is then saved to the server for the
 * logged-in account, and the server's answer closes the screen. A last save with an expired access
 * token must finish with the receive-failure toast instead.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.app;
import static com.selranix.orangeaidhearingaid.DeviceRig.decode;
import static com.selranix.orangeaidhearingaid.DeviceRig.preset;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The select screen and the simple volume screen. */
@RunWith(RobolectricTestRunner.class)
public class HearingAidSelectActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    @Test
    public void appliesAPresetAndTheSimpleScreenSavesItsSliderAndCloses() throws Exception {
        String account = DeviceRig.loggedIn();
        // The frame lists the fifth value first and then the first four, so this preset is sent as
        // {12, -1, 2, 0, -2}.
        preset(1L, -1, 2, 0, -2, 12, 1);
        // connectedMain() is called only for its connection; the select screen is built directly
        // rather than opened from a button.
        rig.connectedMain();
        HearingAidSelectActivity screen = Robolectric.buildActivity(HearingAidSelectActivity.class).setup().get();

        ((ViewGroup) screen.findViewById(R.id.llSaveInfo)).getChildAt(0).performClick();
        rig.settle();
        assertTrue(aid().received((byte) 0x08, (byte) 0, (byte) 0));
        assertArrayEquals(new int[]{12, -1, 2, 0, -2}, decode(aid().getFrame()));
        assertEquals(app().getString(R.string.save_complete), ShadowToast.getTextOfLatestToast());
        // Preferences take the preset's values, here treble -2.
        assertEquals(-2, prefs().getTreble());

        SimpleManualActivity simple = rig.open(screen, R.id.btnSelect, SimpleManualActivity.class);
        // Sliding the master bar to 15 shows "3", and the same string reaches the server under
        // master_volume.
        rig.slide((SeekBar) simple.findViewById(R.id.seekBarMaster), 15);
        assertEquals("3", ((TextView) simple.findViewById(R.id.tvMasterVol)).getText().toString());
        // Save hands the value to the server, whose answer closes the screen.
        simple.findViewById(R.id.btnSave).performClick();
        await(simple::isFinishing);
        assertEquals("3", TestServer.get().account(account).volumes.get("master_volume"));

        // A save that the server refuses is not reported as saved.
        prefs().setAccessToken("expired");
        // A fresh SimpleManualActivity is built so that its save uses the expired token; the
        // screen still finishes, but the toast is the receive-failure text.
        SimpleManualActivity refused = Robolectric.buildActivity(SimpleManualActivity.class).setup().get();
        refused.findViewById(R.id.btnSave).performClick();
        await(refused::isFinishing);
        assertEquals(app().getString(R.string.fail_receive_data), ShadowToast.getTextOfLatestToast());
    }
}
