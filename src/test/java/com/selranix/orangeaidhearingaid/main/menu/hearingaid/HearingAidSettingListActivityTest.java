/*
 * Checks the modify screen for saved presets. Deleting the middle one of three presets must remove
 * only that one from local storage and upload the remaining two for the logged-in account. The
 * list must then be redrawn with two rows, and preferences must get a created_at value. Rows are
 * reached by index, so the list order must follow the ids 1 to 3.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.view.ViewGroup;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestServer;
import com.selranix.orangeaidhearingaid.model.SoundValue;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.selranix.orangeaidhearingaid.DeviceRig.preset;
import static com.selranix.orangeaidhearingaid.DeviceRig.prefs;
import static com.selranix.orangeaidhearingaid.DeviceRig.presets;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Modifying the saved presets. */
@RunWith(RobolectricTestRunner.class)
public class HearingAidSettingListActivityTest {
    @Rule
    public final DeviceRig rig = new DeviceRig();

    @Test
    public void deletingARowLeavesTheOthersAndUploadsThem() throws Exception {
        String account = DeviceRig.loggedIn();
        for (long id = 1; id <= 3; id++) {
            // Each preset's second value is its own id, so the three rows hold different values;
            // all share 30 as the fifth.
            preset(id, 0, (int) id, 0, 0, 30, 0);
        }
        HearingAidSettingActivity setting = rig.open(rig.connectedMain(), R.id.btnHearingAidSetting, HearingAidSettingActivity.class);
        HearingAidSettingListActivity screen = rig.open(setting, R.id.btnModify, HearingAidSettingListActivity.class);

        ViewGroup rows = screen.findViewById(R.id.llSaveInfo);
        assertEquals(3, rows.getChildCount());
        // The delete control sits inside each row; index 1 is preset 2.
        rows.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        rig.settle();

        List<Long> left = new ArrayList<>();
        for (SoundValue value : presets().loadAll()) {
            left.add(value.getId());
        }
        // Ids 1 and 3 remain, in that order.
        assertEquals("[1, 3]", left.toString());
        // The list is shown again once the server has answered the upload of the rest.
        await(() -> rows.getChildCount() == 2);
        // The server now holds exactly the two remaining fittings, and created_at has been set
        // once the upload was answered.
        assertEquals(2, new JSONArray(TestServer.get().fittingsJson(account)).length());
        assertNotNull(prefs().getCreated_at());
    }
}
