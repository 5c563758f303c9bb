/*
 * Runs the sign-up screen in Robolectric against the AppServer from TestServer.get(), with a fresh
 * activity built before each test. setText fills a field and idles the main looper so the screen
 * reacts before the next step. click presses a button, waits for a new toast and compares its text
 * with a string resource. The first test covers the id check and a sign-up whose id is taken in
 * the meantime. The second walks the validation order one field at a time. The third opens each
 * terms document under Korean and English.
 */
package com.selranix.orangeaidhearingaid.signup;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestAccounts;
import com.selranix.orangeaidhearingaid.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.AppServer;

import static android.os.Looper.getMainLooper;
import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, with the id check, the field checks and the three terms screens. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    private AppServer server;
    private SignupActivity signup;

    @Before
    public void setUp() {
        server = TestServer.get();
        signup = Robolectric.setupActivity(SignupActivity.class);
    }

    @Test
    public void idCheckThenSignupReachesTheServerAndClosesOrToastsATakenId() throws Exception {
        // id and late swap the first character of an existing account's id for "n" or "m". For
        // example, "a123" gives "n123" and "m123", and the id checks below confirm they are free.
        String taken = TestAccounts.create();
        String id = "n" + taken.substring(1);
        String late = "m" + taken.substring(1);
        // A "1" in front of the id, and the existing account's id, are both answered not ok.
        setText(R.id.editId, "1" + id);
        click(R.id.btnIdCheck, R.string.signup_id_not_ok);
        setText(R.id.editId, taken);
        click(R.id.btnIdCheck, R.string.signup_id_not_ok);
        setText(R.id.editId, late);
        click(R.id.btnIdCheck, R.string.signup_id_ok);
        setText(R.id.editName, "Lee");
        setText(R.id.editPhoneNumber, "01012345678");
        setText(R.id.editBirthday, "19480301");
        setText(R.id.editPassword, "secret2");
        setText(R.id.editPasswordConfirm, "secret2");
        setText(R.id.editEmail1, "lee");
        ((Spinner) signup.findViewById(R.id.spinnerEmail2)).setSelection(1);   // example.com
        // The male radio is stored as gender "0", as the final assertion shows.
        for (int radio : new int[] {R.id.radioMale, R.id.radioTermsAgree, R.id.radioPrivacyTermsAgree, R.id.radioLocationTermsAgree}) {
            ((RadioButton) signup.findViewById(radio)).setChecked(true);
        }
        // late is registered after its check passed, so the server's own duplicate answer rejects
        // the sign-up and the screen stays open.
        TestAccounts.create(late);
        click(R.id.btnSignup, R.string.signup_valid_duplicate);
        assertFalse(signup.isFinishing());

        // Checking a still-free id again is what lets the sign-up through.
        setText(R.id.editId, id);
        click(R.id.btnIdCheck, R.string.signup_id_ok);
        click(R.id.btnSignup, R.string.signup_success);
        assertTrue(signup.isFinishing());
        AppServer.Account account = server.account(id);
        assertEquals("secret2", account.password);
        // The email is joined from the typed local part and the spinner's second item.
        assertEquals("Lee 01012345678 lee@example.com 19480301 0",
                String.join(" ", account.name, account.phone, account.email, account.birthday, account.gender));
    }

    @Test
    public void fieldsAreCheckedInTheCodesOrderBeforeAnythingIsSent() throws Exception {
        // With no id checked yet, sign-up first asks for the duplicate check.
        click(R.id.btnSignup, R.string.signup_checkduplicate_empty);
        setText(R.id.editId, "n" + TestAccounts.create().substring(1));
        click(R.id.btnIdCheck, R.string.signup_id_ok);
        String id = ((EditText) signup.findViewById(R.id.editId)).getText().toString();
        // An emptied id counts as unchecked too.
        setText(R.id.editId, "");
        click(R.id.btnSignup, R.string.signup_checkduplicate_empty);
        // An id changed after its check is not the checked one.
        setText(R.id.editId, "1" + id);
        click(R.id.btnSignup, R.string.signup_checkduplicate_empty);
        // Restoring the exact checked id satisfies the check again, so the next complaint is the
        // missing name.
        setText(R.id.editId, id);
        click(R.id.btnSignup, R.string.signup_vaild_name);
        setText(R.id.editName, "Lee");
        click(R.id.btnSignup, R.string.signup_vaild_phonenumber);
        setText(R.id.editPhoneNumber, "01012345678");
        click(R.id.btnSignup, R.string.signup_valid_birthday);
        setText(R.id.editBirthday, "19480301");
        // A missing password is reported with the login hint string, and a missing confirmation
        // with the confirm hint.
        click(R.id.btnSignup, R.string.login_password_hint);
        setText(R.id.editPassword, "secret2");
        click(R.id.btnSignup, R.string.password_confirm_hint);
        setText(R.id.editPasswordConfirm, "secret3");
        click(R.id.btnSignup, R.string.signup_valid_not_equal_password);
        setText(R.id.editPasswordConfirm, "secret2");
        // In each round the click comes before the radio is checked, so each agreement's toast
        // proves it is required, in the order terms, privacy, location.
        int[][] agreements = {{R.id.radioTermsAgree, R.string.signup_valid_terms},
                {R.id.radioPrivacyTermsAgree, R.string.signup_valid_privacy}, {R.id.radioLocationTermsAgree, R.string.signup_valid_location}};
        for (int[] agreement : agreements) {
            click(R.id.btnSignup, agreement[1]);
            ((RadioButton) signup.findViewById(agreement[0])).setChecked(true);
        }
        // The loop ends with everything filled in but no final click, so every attempt failed
        // locally and the server never saw the id.
        assertNull(server.account(id));
    }

    @Test
    public void eachTermsButtonOpensItsDocumentInKoreanUnderKoAndInEnglishOtherwise() {
        Object[][] documents = {{R.id.btnTerms, R.string.title_terms, "이용약관", "Terms of Use"},
                {R.id.btnPrivacyTerms, R.string.title_privacy, "개인정보 처리방침", "Privacy Policy"},
                {R.id.btnLocationTerms, R.string.title_location, "위치정보 이용약관", "Location Terms"}};
        // The default locale is restored in finally so that a failed assertion cannot leave Korean
        // set for later tests.
        Locale before = Locale.getDefault();
        try {
            for (Object[] document : documents) {
                signup.findViewById((int) document[0]).performClick();
                shadowOf(getMainLooper()).idle();
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // The same intent builds the activity under both locales, so TermsActivity picks
                // the language from the default locale when it is built, not from the intent.
                for (Locale locale : new Locale[] {Locale.KOREAN, Locale.ENGLISH}) {
                    Locale.setDefault(locale);
                    TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
                    // getLastLoadData returns the HTML handed to loadData, and its title tag tells
                    // which document and language loaded: index 2 holds the Korean title and index
                    // 3 the English one.
                    String html = shadowOf((WebView) terms.findViewById(R.id.termsWebView)).getLastLoadData().data;
                    assertTrue(html.contains("<title>" + document[locale == Locale.KOREAN ? 2 : 3] + "</title>"));
                    assertEquals(terms.getString((int) document[1]), ((TextView) terms.findViewById(R.id.tvCenterTitle)).getText().toString());
                    // Close finishes only the terms screen. The sign-up activity stays the one
                    // that opens the next document.
                    terms.findViewById(R.id.btnClose).performClick();
                    shadowOf(getMainLooper()).idle();
                    assertTrue(terms.isFinishing());
                }
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    private void setText(int field, String text) {
        ((EditText) signup.findViewById(field)).setText(text);
        // Idling runs whatever the edit posted, so validation state is current before the next
        // click.
        shadowOf(getMainLooper()).idle();
    }

    private void click(int button, int toast) throws InterruptedException {
        // The toast count is taken before the click, so a repeated message still counts as new.
        // await then waits for it, since some answers come from the server.
        int shown = ShadowToast.shownToastCount();
        signup.findViewById(button).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(signup.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
