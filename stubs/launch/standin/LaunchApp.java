package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.api.AccountApi;
import com.selranix.orangeaidhearingaid.intro.IntroActivity;
import com.selranix.orangeaidhearingaid.login.LoginActivity;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app under Robolectric the way the launcher does (not a test of the app): it starts
 * the server stand-in and points the app at it, grants the location permissions, pairs a "YSH"
 * hearing aid (the stand-in) with Bluetooth available, starts IntroActivity, follows every screen
 * the app opens until it settles, prints the screen reached and writes its screenshot to
 * target/launch.png. With -Dlaunch.account=ID (and -Dlaunch.password, default "secret1") it signs
 * that account up on the server stand-in, logs in on the login screen and taps the hearing aid in
 * device search. Run with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty("app.server.url", server.getBaseUrl());
        System.setProperty("address.server.url", server.getBaseUrl());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothDevice hearingAid = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(hearingAid).setName("YSH-0001");
        shadowOf(hearingAid).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(hearingAid));

        String account = System.getProperty("launch.account");
        String password = System.getProperty("launch.password", "secret1");
        if (account != null) {
            signUp(account, password);
        }

        Activity screen = Robolectric.buildActivity(IntroActivity.class).setup().get();
        boolean typed = false;
        boolean tapped = false;
        for (int step = 0; step < 40; step++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            if (account != null && !typed && screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.editId)).setText(account);
                EditText editPassword = screen.findViewById(R.id.editPassword);
                for (char c : password.toCharArray()) {
                    editPassword.append(String.valueOf(c));
                }
                screen.findViewById(R.id.btnOk).performClick();
                typed = true;
            }
            if (!tapped && screen instanceof DeviceSearchActivity) {
                tapped = tapHearingAid(screen.findViewById(R.id.recyclerView));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getName() + "; screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** Signs the account up on the server stand-in, as the sign-up screen would. */
    private static void signUp(String account, String password) throws IOException {
        Map<String, String> fields = new HashMap<>();
        fields.put("account", account);
        fields.put("password", password);
        fields.put("password_confirmation", password);
        fields.put("name", account);
        fields.put("phone", "01000000000");
        fields.put("birthday", "19700101");
        fields.put("gender", "1");
        int code = ServiceGenerator.createServiceNoCache(AccountApi.class).signup(fields).execute().code();
        System.out.println("Sign-up of " + account + ": HTTP " + code);
    }

    /** Taps the first "YSH" device that the search screen lists. */
    private static boolean tapHearingAid(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tvDeviceName);
            if (name != null && name.getText().toString().startsWith("YSH")) {
                row.performClick();
                return true;
            }
        }
        return false;
    }
}
