/*
 * Runs LoginActivity against the test server. It covers typed login with its toasts, preset
 * download into the local SoundValue table, auto-login that uploads newer local presets, the
 * offline path, and the rule that compares preset times. setUp fetches the server before any app
 * class reads the base URLs and resets the install, so each test starts with no saved account.
 * Presets are put on the server through the app's own FitingSettingApi, and results are read from
 * SettingPreference, the database and the server's account records.
 */
package com.selranix.orangeaidhearingaid.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selranix.orangeaidhearingaid.DeviceRig;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.TestAccounts;
import com.selranix.orangeaidhearingaid.TestServer;
import com.selranix.orangeaidhearingaid.api.FitingSettingApi;
import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.main.MainActivity;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.model.SoundValueDao;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AppServer;

import static com.selranix.orangeaidhearingaid.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the preset sync, the auto-login and the offline path. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * One server preset as JSON. The filled-in fields are name, master volume, direction (L or R)
     * and maked_at, a time sent as text that the tests compare with the local created_at.
     */
    private static final String PRESET = "{\"name\":\"%s\",\"master_volume\":%d,\"low_volume\":1,\"mid_volume\":2,"
            + "\"high_volume\":3,\"is_auto_setting\":1,\"low_maximum_volume\":4,\"mid_maximum_volume\":5,"
            + "\"high_maximum_volume\":6,\"direction\":\"%s\",\"maked_at\":\"%d\"}";

    private AppServer server;
    private Application app;
    private SettingPreference prefs;

    @Before
    public void setUp() throws Exception {
        // This must run first because it starts the server and sets the URL properties before the
        // app reads them.
        server = TestServer.get();
        DeviceRig.freshInstall();
        app = RuntimeEnvironment.getApplication();
        prefs = SettingPreference.getInstance(app);
    }

    @Test
    public void typedLoginSavesTheAccountSendsTheFcmTokenDownloadsPresetsAndOpensDeviceSearch() throws Exception {
        String id = TestAccounts.create();
        // Six presets are built. The first is home with volume 0, direction L, made at 6000. Then
        // place1 to place5 follow with volumes 1 to 5, direction R and times 5000 down to 1000.
        StringBuilder presets = new StringBuilder("[").append(String.format(PRESET, "home", 0, "L", 6000L));
        for (int i = 1; i < 6; i++) {
            presets.append(',').append(String.format(PRESET, "place" + i, i, "R", 6000L - i * 1000));
        }
        ServiceGenerator.createServiceNoCache(FitingSettingApi.class).saveFitSettings(TestAccounts.token(id), presets + "]").execute();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText editPassword = login.findViewById(R.id.editPassword);
        ((EditText) login.findViewById(R.id.editId)).setText(id);

        // A wrong password first gives the password-error toast and keeps the screen open.
        type(editPassword, "wrong");
        clickOk(login, R.string.login_result_error_password);
        // Typing over the whole masked text replaces it.
        editPassword.getText().replace(0, 5, "s");
        // Replacing all five masked characters with s and typing the rest gives the full password,
        // shown as seven full-width asterisks. The saved password checked below shows the real
        // text is kept apart from the mask.
        type(editPassword, TestAccounts.PASSWORD.substring(1));
        assertEquals("＊＊＊＊＊＊＊", editPassword.getText().toString());
        login.findViewById(R.id.btnOk).performClick();
        // Login finishes off the main thread, so await runs the looper until the activity
        // finishes.
        await(login::isFinishing);

        assertTrue(prefs.getAccessToken().length() > 0);
        assertEquals(id, prefs.getId());
        assertEquals(TestAccounts.PASSWORD, prefs.getPassword());
        assertEquals("Kim" + id, prefs.getUserName());
        // The server must hold this device's FCM token for the account, which shows the token was
        // sent.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.account(id).fcmToken);
        // Sorted by volume, rows 0 and 5 are home and place5. L and R are stored as the Korean
        // words for left and right.
        List<SoundValue> rows = dao().queryBuilder().orderAsc(SoundValueDao.Properties.Volume).list();
        assertEquals(6, rows.size());
        assertEquals("home", rows.get(0).getSettingLocation());
        assertEquals("좌", rows.get(0).getLeftOrRight());
        assertEquals("place5", rows.get(5).getSettingLocation());
        assertEquals("우", rows.get(5).getLeftOrRight());
        assertEquals(6, rows.get(5).getTrebleMax());
        // created_at takes 6000, the newest server time, which comes from the home preset.
        assertEquals("6000", prefs.getCreated_at());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceSearchActivity.class.getName(), next.getComponent().getClassName());
        // Device search is opened with IsLogin set to true.
        assertTrue(next.getBooleanExtra("IsLogin", false));
    }

    @Test
    public void emptyFieldsAndAnUnknownUserGiveTheirToastsAndStay() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty the id hint toast comes first. With only the id filled, the
        // password hint toast follows.
        clickOk(login, R.string.login_id_hint);
        ((EditText) login.findViewById(R.id.editId)).setText("nobody1");
        clickOk(login, R.string.login_password_hint);
        type(login.findViewById(R.id.editPassword), "secret");
        // An id the server doesn't know gives the unknown-user toast, and the screen stays.
        clickOk(login, R.string.login_result_error_user);
        assertFalse(login.isFinishing());
    }

    @Test
    public void autoLoginUploadsNewerLocalPresetsAndOpensMainForTheSavedDevice() throws Exception {
        String id = TestAccounts.create();
        // The server holds one preset made at 1000, while the local data is dated 2000 through
        // created_at. The local side is newer, so it is uploaded.
        ServiceGenerator.createServiceNoCache(FitingSettingApi.class)
                .saveFitSettings(TestAccounts.token(id), "[" + String.format(PRESET, "old", 1, "L", 1000L) + "]").execute();
        saveAccount(id, "00:11:22:33:44:55");
        prefs.setCreated_at("2000");
        SoundValue local = new SoundValue(5, 1, 2, 3);
        local.setLeftOrRight("우");
        local.setSettingLocation("new");
        dao().insert(local);

        // With an id, password and MAC saved, setup logs in without any typing.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The server's stored fittings must now be only the local preset: name new, direction R,
        // maked_at 2000, and nothing from old.
        String uploaded = server.fittingsJson(id);
        assertTrue(uploaded, uploaded.contains("\"name\":\"new\"") && uploaded.contains("\"direction\":\"R\"")
                && uploaded.contains("\"maked_at\":\"2000\"") && !uploaded.contains("old"));
    }

    @Test
    public void offlineOpensTheSavedAccountsScreenOrToastsWithoutOne() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network sends the app down the offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without a saved account, the screen stays and shows the no-network toast.
        assertFalse(Robolectric.setupActivity(LoginActivity.class).isFinishing());
        assertEquals("네트워크에 연결되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());

        // With a saved account but no MAC, the offline path opens device search with IsLogin set.
        // Once a MAC is saved, it opens main instead.
        saveAccount("offline1", null);
        assertTrue(Robolectric.setupActivity(LoginActivity.class).isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceSearchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsLogin", false));
        prefs.setDeviceMacAddress("00:11:22:33:44:55");
        assertTrue(Robolectric.setupActivity(LoginActivity.class).isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverAndLocalPresetTimesDecideDownloadUploadOrNothing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // As asserted, 0 means nothing to do and 1 follows a newer server time or no local time. 2
        // follows a newer local time or a server time of "0". Tracing the cases: ("2000", "1000")
        // gives 1, ("1000", "2000") gives 2, equal times give 0, and ("0", null) gives 0.
        assertEquals(0, login.checkServerAndDatabaseData("0", null));
        assertEquals(2, login.checkServerAndDatabaseData("0", "1000"));
        assertEquals(1, login.checkServerAndDatabaseData("1000", null));
        assertEquals(1, login.checkServerAndDatabaseData("2000", "1000"));
        assertEquals(2, login.checkServerAndDatabaseData("1000", "2000"));
        assertEquals(0, login.checkServerAndDatabaseData("1000", "1000"));
    }

    private void saveAccount(String id, String mac) {
        // Saves the values auto-login reads. A null mac means no saved device.
        prefs.setId(id);
        prefs.setPassword(TestAccounts.PASSWORD);
        prefs.setUserName("Kim" + id);
        prefs.setDeviceMacAddress(mac);
    }

    private SoundValueDao dao() {
        return DaoSessionHelper.getInstance(app).getSession().getSoundValueDao();
    }

    /** Types one character at a time, as the masking watcher expects. */
    static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /**
     * Notes the toast count before the click so the wait ends only on a new toast, then checks
     * that toast's text. The reply may come from the server off the main thread.
     */
    private static void clickOk(Activity activity, int toast) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btnOk).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}
