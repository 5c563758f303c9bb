/*
 * Runs the startup gate before the app proper: it checks Google Play services, then asks for fine
 * and coarse location permission, then turns Bluetooth on and, one second later, routes to the
 * next screen. Each step starts only when the previous one succeeds; an unresolvable Play services
 * error or a denied permission finishes the activity. A resolvable Play services error shows the
 * library's error dialog and the flow resumes in onActivityResult. The shared Handler holds the
 * delayed routing task, which onDestroy removes so it cannot fire after the activity is gone.
 */
package com.selranix.orangeaidhearingaid.intro;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.login.LoginActivity;
import com.selranix.orangeaidhearingaid.main.MainActivity;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;

import java.util.ArrayList;

public class IntroActivity extends FontProgressActivity implements PermissionListener {

    /**
     * Request code tying the Play services error dialog to the check in onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private BluetoothAdapter bluetoothAdapter = null;
    private Handler startHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        ButterKnife.bind(this);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        startHandler = new Handler();

        // Permission is requested only when Play services are ready; otherwise the flow continues
        // from onActivityResult or ends with finish.
        if(checkPlayServices()) {
            checkPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
            if (RESULT_OK == resultCode) {
                checkPermission();
            } else {
                // Re-runs the check, which shows the error dialog again while the error can still
                // be resolved by the user.
                checkPlayServices();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        startHandler.removeCallbacks(runLogin);
    }

    private void checkPermission() {
        new TedPermission(this)
                .setPermissionListener(this)
                .setDeniedMessage("")
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();
    }

    private boolean checkPlayServices() {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Both failing branches return false; the dialog branch leaves the activity open to wait
        // for its result, while the other branch ends it.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                finish();
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onPermissionGranted() {
        // enable() works asynchronously, so Bluetooth may still be switching on when runLogin
        // fires a second later.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }

        // The 1000 ms delay keeps the intro screen up for one second before routing.
        startHandler.postDelayed(runLogin, 1000);
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        finish();
    }

    private Runnable runLogin = new Runnable() {
        @Override
        public void run() {
            // Outside demo mode every launch goes to login. In demo mode the stored device MAC
            // address decides: null or empty sends the user to device search with IsLogin set to
            // true, a saved one goes straight to the main screen. Each branch finishes this
            // activity so Back does not return to the intro.
            if(!Commons.is_demo_mode()) {
                Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                SettingPreference preference = SettingPreference.getInstance(getApplicationContext());
                if (TextUtils.isEmpty(preference.getDeviceMacAddress())) {
                    Intent intent = new Intent(getApplicationContext(), DeviceSearchActivity.class);
                    intent.putExtra("IsLogin", true);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }
    };
}
