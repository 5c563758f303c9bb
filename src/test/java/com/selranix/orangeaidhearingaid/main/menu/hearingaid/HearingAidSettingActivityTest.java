/*
 * Checks that tapping the second saved row on the hearing-aid setting screen sends a 0x0c command
 * and that preset's frame, then reports success. It also checks that the preset's volume, bass,
 * mid and treble are copied into preferences and that the location setting is reset to 0.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.view.ViewGroup;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.app;
import static com.selranix.orangeaidhearingaid.DeviceRig.decode;
import static com.selranix.orangeaidhearingaid.DeviceRig.preset;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Applying a saved preset. */
@RunWith(RobolectricTestRunner.class)
public class HearingAidSettingActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    @Test
    public void tappedRowSendsTheSpeakerCommandAndItsFrame() {
        // Two presets make the row index matter: row 1 is preset 2, whose fifth value 24 leads its
        // frame.
        preset(1L, 0, 0, 0, 0, 30, 0);
        preset(2L, 2, -3, 1, 4, 24, 3);
        // The location is set to 3 first so that its reset to 0 after the tap can be seen.
        prefs().setLocationSetting(3);
        HearingAidSettingActivity screen = rig.open(rig.connectedMain(), R.id.btnHearingAidSetting, HearingAidSettingActivity.class);

        ((ViewGroup) screen.findViewById(R.id.llSaveInfo)).getChildAt(1).performClick();
        rig.settle();

        // This screen sends 0x0c for preset 2, where the select screen sent 0x08 for preset 1.
        assertTrue(aid().received((byte) 0x0c, (byte) 0, (byte) 0));
        assertArrayEquals(new int[]{24, 2, -3, 1, 4}, decode(aid().getFrame()));
        assertEquals(app().getString(R.string.save_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, prefs().getVolume());
        assertEquals(-3, prefs().getBass());
        assertEquals(1, prefs().getMid());
        assertEquals(4, prefs().getTreble());
        assertEquals(0, prefs().getLocationSetting());
    }
}
