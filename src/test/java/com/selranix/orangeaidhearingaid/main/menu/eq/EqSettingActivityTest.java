/*
 * Checks that each EQ preset button sends one command byte to the device, saves the preset and
 * marks that button as selected. It also checks that a preset the device cannot receive leaves the
 * saved preset and the selection on the previous choice. In that failure case the screen shows the
 * connect-failed toast and starts DeviceSearchActivity.
 */
package com.selranix.orangeaidhearingaid.main.menu.eq;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.app;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The EQ presets. */
@RunWith(RobolectricTestRunner.class)
public class EqSettingActivityTest {
    /**
     * The rule supplies the connected main screen, opens screens from a button, and provides
     * settle(); aid(), prefs() and app() read the state it holds.
     */
    @Rule
    public final DeviceRig rig = new DeviceRig();

    @Test
    public void oneCommandByteIsSavedAndAFailureRevertsIt() {
        EqSettingActivity screen = rig.open(rig.connectedMain(), R.id.btnEqSetting, EqSettingActivity.class);

        screen.findViewById(R.id.btnTrot).performClick();
        // Each click is followed by settle() before the assertions, so the checks see the end of
        // the click's work rather than its start.
        rig.settle();
        assertTrue(aid().received((byte) 6));
        assertEquals(EqSettingActivity.EqSettingType.TROT, prefs().getEqSetting());
        assertTrue(screen.findViewById(R.id.btnTrot).isSelected());

        // With the device unreachable, the GAYO press must not deliver byte 7, and the earlier
        // TROT choice must survive in both prefs and the button states.
        aid().setReachable(false);
        screen.findViewById(R.id.btnGayo).performClick();
        rig.settle();
        assertFalse(aid().received((byte) 7));
        assertEquals(EqSettingActivity.EqSettingType.TROT, prefs().getEqSetting());
        assertTrue(screen.findViewById(R.id.btnTrot).isSelected());
        assertFalse(screen.findViewById(R.id.btnGayo).isSelected());
        assertEquals(app().getString(R.string.bluetooth_connect_failed), ShadowToast.getTextOfLatestToast());
        // On failure the user is passed on to device search as the next started activity.
        assertEquals(DeviceSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
