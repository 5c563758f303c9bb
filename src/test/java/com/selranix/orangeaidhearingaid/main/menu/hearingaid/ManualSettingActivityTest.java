/*
 * Covers the manual fitting screen, which holds four sliders. Each slider release sends one frame
 * to the device and updates preferences. A treble rise above 3 waits for a confirm dialog and is
 * then capped. Save goes through SelectSavedLocationDialog, which stores a manual preset with the
 * chosen side and place and uploads it. Other tests check that choosing one saved slot and then
 * another shows the last slot's side and place, and that a failed send with the device off ends in
 * device search with the slider enabled again.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestServer;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.view.SelectSavedLocationDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.selranix.orangeaidhearingaid.DeviceRig.aid;
import static com.selranix.orangeaidhearingaid.DeviceRig.app;
import static com.selranix.orangeaidhearingaid.DeviceRig.decode;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static com.selranix.orangeaidhearingaid.DeviceRig.preset;
import static com.selranix.orangeaidhearingaid.DeviceRig.presets;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manual fitting with the four sliders. */
@RunWith(RobolectricTestRunner.class)
public class ManualSettingActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    @Test
    public void eachReleaseSendsTheFrameAndSaveStoresAManualPreset() throws Exception {
        String account = DeviceRig.loggedIn();
        HearingAidSettingActivity setting = rig.open(rig.connectedMain(), R.id.btnHearingAidSetting, HearingAidSettingActivity.class);
        ManualSettingActivity screen = rig.open(setting, R.id.btnManualSetting, ManualSettingActivity.class);

        // Moving bass to 14 gives bass 2, both in the single frame {30, 0, 2, 0, 0} and in prefs.
        rig.slide((SeekBar) screen.findViewById(R.id.seekBarBass), 14);
        assertEquals(1, aid().getFrames().size());
        assertArrayEquals(new int[]{30, 0, 2, 0, 0}, decode(aid().getFrame()));
        assertEquals(2, prefs().getBass());

        // A rise of more than 3 asks first and is held to +3.
        rig.slide((SeekBar) screen.findViewById(R.id.seekBarTreble), 24);
        // No frame is sent while the confirm dialog is open.
        assertEquals(1, aid().getFrames().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rig.settle();
        assertEquals(2, aid().getFrames().size());
        assertArrayEquals(new int[]{30, 0, 2, 0, 3}, decode(aid().getFrame()));

        // Save opens the location dialog; rb_right sets the side and the text field sets the
        // place.
        screen.findViewById(R.id.btnSave).performClick();
        rig.settle();
        SelectSavedLocationDialog dialog = (SelectSavedLocationDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_right).performClick();
        ((EditText) dialog.findViewById(R.id.et_input_location)).setText("회사");
        dialog.btn_dialog_nextOrSave.performClick();
        rig.settle();

        List<SoundValue> stored = presets().loadAll();
        assertEquals(1, stored.size());
        SoundValue preset = stored.get(0);
        // A manual preset is stored with isAutoSettings 0 and side "우", the value rb_right gives.
        assertEquals(0, preset.getIsAutoSettings());
        assertEquals("우", preset.getLeftOrRight());
        assertEquals("회사", preset.getSettingLocation());
        await(() -> TestServer.get().fittingsJson(account).contains("회사"));
        // The stored values match the last frame sent, with treble held at 3, and prefs keep that
        // treble.
        assertArrayEquals(new int[]{30, 0, 2, 0, 3}, new int[]{preset.getMic(), preset.getVolume(), preset.getBass(),
                preset.getMid(), preset.getTreble()});
        assertEquals(3, prefs().getTreble());
        // Once the upload is handled the screen finishes and no dialog is left showing.
        await(screen::isFinishing);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void choosingAnotherSavedSlotAndBackShowsEachSlotsOwnSideAndPlace() {
        // The two presets get different sides and places so that each slot click can be told
        // apart.
        SoundValue home = preset(1L, 0, 0, 0, 0, 30, 0);
        home.setLeftOrRight("좌");
        home.setSettingLocation("집");
        // presets().update stores the side and place set on each object before the screen is
        // opened.
        presets().update(home);
        SoundValue office = preset(2L, 0, 0, 0, 0, 30, 0);
        office.setLeftOrRight("우");
        office.setSettingLocation("회사");
        presets().update(office);
        HearingAidSettingActivity setting = rig.open(rig.connectedMain(), R.id.btnHearingAidSetting, HearingAidSettingActivity.class);
        ManualSettingActivity screen = rig.open(setting, R.id.btnManualSetting, ManualSettingActivity.class);

        screen.findViewById(R.id.btnSave).performClick();
        rig.settle();
        SelectSavedLocationDialog dialog = (SelectSavedLocationDialog) ShadowDialog.getLatestDialog();
        ViewGroup slots = dialog.findViewById(R.id.llSaveInfo);
        // Choosing slot 0 and then slot 1 checks that the second choice replaces the first one's
        // text and side instead of keeping them.
        slots.getChildAt(0).findViewById(R.id.rb_choice).performClick();
        rig.settle();
        slots.getChildAt(1).findViewById(R.id.rb_choice).performClick();
        rig.settle();

        // The office slot's place and its right side are shown.
        assertEquals("회사", ((EditText) dialog.findViewById(R.id.et_input_location)).getText().toString());
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_right)).isChecked());
    }

    @Test
    public void aResetWhileTheDeviceIsOffEndsInDeviceSearchWithTheBarsFree() throws Exception {
        HearingAidSettingActivity setting = rig.open(rig.connectedMain(), R.id.btnHearingAidSetting, HearingAidSettingActivity.class);
        ManualSettingActivity screen = rig.open(setting, R.id.btnManualSetting, ManualSettingActivity.class);
        // With a refusing socket and the device unreachable, neither the first send nor the later
        // connection attempt can succeed.
        DeviceRig.refusingSocket();
        aid().setReachable(false);

        SeekBar bass = screen.findViewById(R.id.seekBarBass);
        rig.slide(bass, 14);
        // The slider stays disabled while the send is pending, so no second frame can start.
        assertFalse(bass.isEnabled());
        // After 500 ms the failure has been handled: the toast, the start of device search and the
        // slider enabled again.
        rig.later(500);

        assertEquals(app().getString(R.string.bluetooth_connect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bass.isEnabled());
    }
}
