/*
 * Checks finding an id by name and phone number for a server account, then the result screen. A
 * wrong name gives the not-found toast and keeps the screen open, while the right name finishes
 * it. The intent it starts is used to open FindIdResultActivity twice, once for each button,
 * because each button finishes the result screen.
 */
package com.selranix.orangeaidhearingaid.login.findid;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestAccounts;
import com.selranix.orangeaidhearingaid.TestServer;
import com.selranix.orangeaidhearingaid.login.findpassword.FindPasswordActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find id by name and phone, and the result screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class FindIdActivityTest {

    @Test
    public void nameAndPhoneFindTheAccountWhoseScreenLeadsToFindPasswordOrBackToLogin() throws Exception {
        // A new account from TestAccounts, read back from the server for its name, phone and id.
        AppServer.Account account = TestServer.get().account(TestAccounts.create());
        Application app = RuntimeEnvironment.getApplication();
        FindIdActivity find = Robolectric.setupActivity(FindIdActivity.class);
        EditText editName = find.findViewById(R.id.editName);
        editName.setText("Nobody");
        ((EditText) find.findViewById(R.id.editPhoneNumber)).setText(account.phone);
        find.findViewById(R.id.btnOk).performClick();
        // The lookup answers asynchronously, so the test waits for the first toast.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(app.getString(R.string.find_id_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(find.isFinishing());

        editName.setText(account.name);
        find.findViewById(R.id.btnOk).performClick();
        await(find::isFinishing);
        // The started intent carries the lookup result into the result screen.
        Intent result = shadowOf(app).getNextStartedActivity();
        FindIdResultActivity screen = Robolectric.buildActivity(FindIdResultActivity.class, result).setup().get();
        // The text must equal the account's id exactly.
        assertEquals(account.id, ((TextView) screen.findViewById(R.id.tvMaskId)).getText().toString());
        screen.findViewById(R.id.btnFindPassword).performClick();
        // The click's effects are posted, so the main looper is idled before checking.
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(FindPasswordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second result screen is built from the same intent because the first one has finished.
        screen = Robolectric.buildActivity(FindIdResultActivity.class, result).setup().get();
        screen.findViewById(R.id.btnLogin).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Pressing the login button only finishes the result screen and starts no new activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
