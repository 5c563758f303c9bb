/*
 * Runs the automatic fitting screen from start to finish. answered() opens it through the
 * hearing-aid setting screen and clicks a fixed run of start, no and yes answers. The tests then
 * check the commands and final frame the device received and the auto preset stored through
 * SelectSavedLocationDialog. One test follows a logged-in account's upload to the server. The
 * other saves while TestServer is down and expects every dialog closed, the screen finishing and
 * the preset still kept locally.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.app.Dialog;
import android.widget.EditText;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestServer;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.view.SelectSavedLocationDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.decode;
import static com.selranix.orangeaidhearingaid.DeviceRig.presets;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Automatic fitting. */
@RunWith(RobolectricTestRunner.class)
public class AutoSettingActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    /** Opens the auto screen and answers its three steps. */
    private AutoSettingActivity answered() {
        HearingAidSettingActivity setting = rig.open(rig.connectedMain(), R.id.btnHearingAidSetting, HearingAidSettingActivity.class);
        // The auto screen is reached only through the hearing-aid setting screen, which is itself
        // opened from the connected main screen.
        AutoSettingActivity screen = rig.open(setting, R.id.btnAutoSetting, AutoSettingActivity.class);

        // Step 1 is heard at the second level and found loud at the second; steps 2 and 3 at the first.
        int[] answers = {R.id.btnStart, R.id.btnNo, R.id.btnYes, R.id.btnNo, R.id.btnYes, R.id.btnYes, R.id.btnYes, R.id.btnYes, R.id.btnYes};
        // Each press is followed by settle() and a 2000 ms later() step, so delayed work the
        // screen schedules between steps has run before the next press.
        for (int answer : answers) {
            screen.findViewById(answer).performClick();
            rig.settle();
            rig.later(2000);
        }
        return screen;
    }

    @Test
    public void aYesNoRunSendsTheComputedSettingsAndStoresAnAutoPreset() throws Exception {
        String account = DeviceRig.loggedIn();
        AutoSettingActivity screen = answered();

        // Each command is turned into an Arrays.toString string so the whole sequence can be
        // compared in one assertion, order included.
        List<String> commands = new ArrayList<>();
        for (byte[] command : aid().getCommands()) {
            commands.add(Arrays.toString(command));
        }
        // The string covers every command the device received, from the leading [2] to the closing
        // [6, 0, 0]; a changed answer list or a reordered send changes it.
        assertEquals("[[2], [10, 4], [10, 6], [13, 15], [13, 17], [11, 4], [14, 15], [12, 5], [15, 17], [6, 0, 0]]",
                commands.toString());
        // The last frame decodes to {30, 0, 6, 0, 0}; the same mic 30 and bass 6 reappear in the
        // stored preset below.
        assertArrayEquals(new int[]{30, 0, 6, 0, 0}, decode(aid().getFrame()));

        // After the last answer the location dialog is the latest dialog; its text field and
        // next/save button store the preset.
        SelectSavedLocationDialog dialog = (SelectSavedLocationDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_location)).setText("거실");
        dialog.btn_dialog_nextOrSave.performClick();
        rig.settle();

        // Exactly one preset is stored, marked auto with 1; its side is "좌" because no side button
        // is pressed here, unlike the manual test where rb_right gives "우".
        List<SoundValue> stored = presets().loadAll();
        assertEquals(1, stored.size());
        SoundValue preset = stored.get(0);
        assertEquals(1, preset.getIsAutoSettings());
        assertEquals("좌", preset.getLeftOrRight());
        assertEquals("거실", preset.getSettingLocation());
        // await polls until the account's fittings on the server contain the place name, rather
        // than checking once.
        await(() -> TestServer.get().fittingsJson(account).contains("거실"));
        // The fields are read in the order mic, volume, bass, bassMax, mid, midMax, treble,
        // trebleMax; only bassMax is non-zero among the max values.
        assertArrayEquals(new int[]{30, 0, 6, 1, 0, 0, 0, 0}, new int[]{preset.getMic(), preset.getVolume(),
                preset.getBass(), preset.getBassMax(), preset.getMid(), preset.getMidMax(), preset.getTreble(), preset.getTrebleMax()});
        // The screen finishes once the save has been handled.
        await(screen::isFinishing);
    }

    @Test
    public void anUploadThatCannotReachTheServerClosesTheWaitDialogAndTheScreen() throws Exception {
        DeviceRig.loggedIn();
        AutoSettingActivity screen = answered();
        SelectSavedLocationDialog dialog = (SelectSavedLocationDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_location)).setText("거실");

        // whileDown runs the save with the server unreachable; InterruptedException from await is
        // rethrown as an AssertionError because the lambda cannot throw checked exceptions.
        TestServer.whileDown(() -> {
            dialog.btn_dialog_nextOrSave.performClick();
            rig.settle();
            try {
                await(screen::isFinishing);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // No dialog shown during the run, the wait dialog included, may still be showing after the
        // failed upload.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        // The preset stays in local storage even though the upload failed.
        assertEquals(1, presets().loadAll().size());
    }
}
