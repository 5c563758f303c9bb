/*
 * Runs the password change flow in Robolectric against the AppServer from TestServer.get(). The
 * first test stores a created account's id, token and password in SettingPreference, then reaches
 * each screen by clicking its button and building whatever activity that click started. The second
 * test starts the change screen directly. Fields are filled one appended character at a time, and
 * each press of the change button waits for a new toast and checks its text. The server's account
 * record shows whether the password really changed. The helpers all act on `change`, so it must be
 * set before type or clickChange runs.
 */
package com.selranix.orangeaidhearingaid.settings;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestAccounts;
import com.selranix.orangeaidhearingaid.TestServer;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main's settings button, the settings screen and the password change. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private ChangePasswordActivity change;

    @Test
    public void settingsLeadToThePasswordChangeWhichSavesTheNewPasswordAfterMismatchWrongCurrentAndRejectedTokenToasts() throws Exception {
        AppServer server = TestServer.get();
        DeviceRig.freshInstall();
        String id = TestAccounts.create();
        String token = TestAccounts.token(id);
        SettingPreference prefs = SettingPreference.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAccessToken(token);
        prefs.setId(id);
        prefs.setPassword(TestAccounts.PASSWORD);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnSettings).performClick();
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.btnChangePassword).performClick();
        change = start(ChangePasswordActivity.class);

        type(R.id.editCurrentPassword, "secret2");
        type(R.id.editPassword, "newpass1");
        type(R.id.editPasswordConfirm, "newpass2");
        // Eight appended characters show as eight full-width asterisks, yet the password saved at
        // the end is "newpass1", so the screen masks the display without losing what was typed.
        assertEquals("＊＊＊＊＊＊＊＊", ((EditText) change.findViewById(R.id.editPasswordConfirm)).getText().toString());
        // The two new passwords differ, so the mismatch toast comes before the current password is
        // looked at.
        clickChange(R.string.new_password_valid_password_confirm);
        ((EditText) change.findViewById(R.id.editPasswordConfirm)).setText("");
        type(R.id.editPasswordConfirm, "newpass1");
        // With matching new passwords, the current password typed is not the account's, so the
        // wrong-current toast shows and the server still holds the old password.
        clickChange(R.string.new_password_valid_current_password);
        assertEquals(TestAccounts.PASSWORD, server.account(id).password);
        ((EditText) change.findViewById(R.id.editCurrentPassword)).setText("");
        type(R.id.editCurrentPassword, TestAccounts.PASSWORD);
        // The server refuses a token it did not issue, so the change fails with the login error
        // toast. Putting the real token back lets the last press succeed, close the screen and
        // save "newpass1" both in preferences and on the server.
        prefs.setAccessToken("expired");
        clickChange(R.string.login_result_error_password);
        prefs.setAccessToken(token);
        clickChange(R.string.new_password_success);
        assertTrue(change.isFinishing());
        assertEquals("newpass1", prefs.getPassword());
        assertEquals("newpass1", server.account(id).password);
    }

    @Test
    public void anEditInsideTheMaskedTextOrOverASelectionChangesThosePlacesOfThePassword() throws Exception {
        AppServer server = TestServer.get();
        DeviceRig.freshInstall();
        String id = TestAccounts.create();
        // Only the access token is stored here, not the id or password.
        SettingPreference.getInstance(RuntimeEnvironment.getApplication()).setAccessToken(TestAccounts.token(id));
        change = Robolectric.setupActivity(ChangePasswordActivity.class);

        // Inserting "r" at index 3 turns "secet1" into "secret1", and the success toast shows that
        // this is taken as the account's password.
        type(R.id.editCurrentPassword, "secet1");
        ((EditText) change.findViewById(R.id.editCurrentPassword)).getText().insert(3, "r");
        // Deleting indices 3 to 7 removes "9999", which leaves "newpass" to match the
        // confirmation.
        type(R.id.editPassword, "new9999pass");
        ((EditText) change.findViewById(R.id.editPassword)).getText().delete(3, 7);
        type(R.id.editPasswordConfirm, "newpass");
        clickChange(R.string.new_password_success);
        assertEquals("newpass", server.account(id).password);
    }

    /** The activity of this type that the last click started. */
    private static <T extends Activity> T start(Class<T> type) {
        // Idling the main looper first lets the posted click work record its intent, and
        // getNextStartedActivity then hands that intent over to build the activity through its
        // full setup.
        shadowOf(getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void type(int field, String text) {
        // Each character is appended as its own edit, as typing would deliver it, rather than the
        // whole text being set at once.
        for (char c : text.toCharArray()) {
            ((EditText) change.findViewById(field)).append(String.valueOf(c));
        }
    }

    private void clickChange(int toast) throws InterruptedException {
        // The count is taken before the click so that the wait notices a new toast even when its
        // text repeats the last one. await blocks until the count grows, because the answer may
        // arrive only after the server call.
        int shown = ShadowToast.shownToastCount();
        change.findViewById(R.id.buttonChange).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(change.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
