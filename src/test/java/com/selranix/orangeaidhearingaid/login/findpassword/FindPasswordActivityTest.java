/*
 * Takes FindPasswordActivity through its validation toasts to a successful password reset request.
 * The form is filled from a server account, and the domain spinner is switched between entries.
 * clickOk checks each expected toast in turn. The last request in the server's reset list must
 * name the account and its e-mail.
 */
package com.selranix.orangeaidhearingaid.login.findpassword;

import android.widget.EditText;
import android.widget.Spinner;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestAccounts;
import com.selranix.orangeaidhearingaid.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find password sends a reset request for the account's e-mail. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
    /**
     * Kept in a field so selectDomain and clickOk work on the same screen.
     */
    private FindPasswordActivity activity;

    @Test
    public void requestIsSentForTheAccountsEmailAfterBadEmailUnknownUserAndWrongEmailToasts() throws Exception {
        AppServer server = TestServer.get();
        AppServer.Account account = server.account(TestAccounts.create());
        activity = Robolectric.setupActivity(FindPasswordActivity.class);
        EditText editName = activity.findViewById(R.id.editName);
        ((EditText) activity.findViewById(R.id.editId)).setText(account.id);
        editName.setText(account.name);
        ((EditText) activity.findViewById(R.id.editPhoneNumber)).setText(account.phone);
        ((EditText) activity.findViewById(R.id.editEmail1)).setText(account.id);

        // A hand-typed domain of just example fails the e-mail format check first.
        selectDomain(4);   // typed by hand
        ((EditText) activity.findViewById(R.id.editEmail2)).setText("example");
        clickOk(R.string.sginup_valid_email);
        selectDomain(2);   // example.net, not the account's
        // A well-formed address that isn't the account's gives the general invalid-input toast.
        clickOk(R.string.signup_valid_input);
        selectDomain(1);   // example.com
        // With the account's domain selected, a wrong name gives the unknown-user toast, and the
        // screen stays.
        editName.setText("Nobody");
        clickOk(R.string.login_result_error_user);
        assertFalse(activity.isFinishing());
        editName.setText(account.name);
        // Only a full match sends the request, shows the sent toast and finishes the screen.
        clickOk(R.string.find_password_sent);
        assertTrue(activity.isFinishing());
        List<Map<String, String>> requests = server.passwordResetRequests();
        // The last entry in the server's list is the request this test just sent.
        assertEquals(account.id, requests.get(requests.size() - 1).get("account"));
        assertEquals(account.email, requests.get(requests.size() - 1).get("email"));
    }

    /**
     * Spinner selection callbacks are posted, so the looper is idled to apply the domain before
     * the next click.
     */
    private void selectDomain(int position) {
        ((Spinner) activity.findViewById(R.id.spinnerEmail2)).setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Counts toasts before the click so the wait ends on a new one, then checks its text.
     */
    private void clickOk(int toast) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btnOk).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
