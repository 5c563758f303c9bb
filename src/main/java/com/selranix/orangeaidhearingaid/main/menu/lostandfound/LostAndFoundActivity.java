/*
 * Shows the newest stored GPS point on a map with a marker and a 100 m circle, looks up its
 * address, and lets the user send a one-byte command to a paired Bluetooth device. If no point is
 * stored and the device is connected, it uses the phone's last known location instead. Startup
 * runs two delayed chains: onCreate waits 500 ms, then matches the saved MAC address against
 * paired devices and connects. onMapReady centres on a fixed point and 500 ms later moves to the
 * current and stored locations. Connection results toggle btnAlarm, whose enabled state
 * loadLastLocation also reads, and every Bluetooth callback dismisses the shared progressDialog.
 */
package com.selranix.orangeaidhearingaid.main.menu.lostandfound;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renvarix.android.commons.DebugLog;
import com.renvarix.android.commons.MadStrings;
import com.renvarix.android.commons.RetrofitLogHelper;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.api.DaumAddressApi;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.FontActivity;
import com.selranix.orangeaidhearingaid.common.LocationHelper;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothHelper;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceCommandListener;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceConnectListener;
import com.selranix.orangeaidhearingaid.dialog.TwoBtnCustomDialog;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.DaoSession;
import com.selranix.orangeaidhearingaid.model.DaumAddressModel;
import com.selranix.orangeaidhearingaid.model.GpsValue;
import com.selranix.orangeaidhearingaid.model.GpsValueDao;
import com.selranix.orangeaidhearingaid.retrofit.DaumServiceGenerator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LostAndFoundActivity extends FontActivity implements OnMapReadyCallback {

    private BluetoothHelper bluetoothHelper = new BluetoothHelper();
    /**
     * Created for the first plotted location and then moved in place, so this activity keeps at
     * most one circle and one marker on the map.
     */
    private Circle mapCircle = null;
    private Marker mapMarker = null;
    private LocationHelper locationHelper;
    /**
     * Cancelled and nulled before each new connect or command and in every Bluetooth callback, so
     * at most one wait dialog is tracked at a time.
     */
    private ProgressDialog progressDialog;

    @BindView(R.id.tvLastLocationAddress) TextView tvLastLocationAddress;
    @BindView(R.id.btnLocationRefresh) ImageButton btnLocationRefresh;
    @BindView(R.id.btnAlarm) Button btnAlarm;

    private GoogleMap googleMap;

    /**
     * Pending address lookups, held weakly so the list itself does not keep calls alive. They are
     * cancelled as a group before each new lookup, so only the newest result reaches
     * tvLastLocationAddress.
     */
    private final List<WeakReference<retrofit2.Call<DaumAddressModel>>> addressCalls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_and_found);
        ButterKnife.bind(this);

        /* Toolbar 생성 */
        ToolbarHelper.initDefault(this, getString(R.string.lost_and_found_title), getString(R.string.home), false);

        locationHelper = new LocationHelper(this);

        // The alarm stays disabled until deviceConnectListener reports a connection;
        // loadLastLocation also treats this enabled state as the connected flag.
        btnAlarm.setEnabled(false);
        btnAlarm.setText(R.string.lost_and_found_button_disable);


        // getMapAsync leads to onMapReady, which sets googleMap; requestCurrentLocation depends on
        // that having happened.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // connect to ear device
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectCheck();
            }
        }, 500);
    }

    @Override
    protected void onStart() {
        // locationHelper is started in onStart and stopped in onStop, matching the activity's
        // visible period.
        locationHelper.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        locationHelper.stop();
        super.onStop();
    }

    /**
     * Connects only when the saved MAC address is exactly equal to a paired device's address
     * (compareTo returns 0, case-sensitive). For example, a saved "AA:BB" does not match a paired
     * "aa:bb". An empty saved address or no match leaves the alarm disabled.
     */
    private void connectCheck() {
        SettingPreference settingPreference = SettingPreference.getInstance(this);

        if(!TextUtils.isEmpty(settingPreference.getDeviceMacAddress())) {
            for (BluetoothDevice pairedDevice : bluetoothHelper.getPairedDevices()) {
                if (settingPreference.getDeviceMacAddress().compareTo(pairedDevice.getAddress()) == 0) {
                    connectDevice(pairedDevice);
                    return;
                }
            }
        }

        btnAlarm.setEnabled(false);
        btnAlarm.setText(R.string.lost_and_found_button_disable);
    }

    /**
     * Drops any wait dialog and closes the shared socket if it is connected. It then saves this
     * device's address and name as the remembered device and starts DeviceConnectTask, whose
     * outcome arrives in deviceConnectListener.
     */
    private void connectDevice(BluetoothDevice device) {

        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        BluetoothSocket btSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        try {
            if((btSocket != null) && btSocket.isConnected()) {
                btSocket.close();
            }
        } catch (IOException e) {
        }

        SettingPreference settingPreference = SettingPreference.getInstance(this);
        settingPreference.setDeviceMacAddress(device.getAddress());
        settingPreference.setDeviceName(DeviceSearchActivity.get_bt_alias(device));

        ConnectedDevice.getInstance().setBluetoothDevice(device);

        new BluetoothHelper.DeviceConnectTask(device, deviceConnectListener).execute();
    }

    /**
     * On success, publishes the socket through ConnectedDevice for sendCommand to use and enables
     * the alarm button; on disconnection, disables it again.
     */
    private OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {
        @Override
        public void onConnected(BluetoothSocket btSocket) {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            ConnectedDevice.getInstance().setBluetoothSocket(btSocket);
            btnAlarm.setEnabled(true);
            btnAlarm.setText(R.string.lost_and_found_button_off);
        }

        @Override
        public void onDisconnected() {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            btnAlarm.setEnabled(false);
            btnAlarm.setText(R.string.lost_and_found_button_disable);


        }
    };

    /**
     * With no shared socket, shows a failure toast and opens DeviceSearchActivity. Otherwise,
     * shows the wait dialog and sends the single byte 0x01 with DataSendTask, whose result arrives
     * in deviceCommandListener.
     */
    private void sendCommand(String command) {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        BluetoothSocket btSocket = ConnectedDevice.getInstance().getBluetoothSocket();

        if(btSocket == null) {
            Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, DeviceSearchActivity.class);
            startActivity(intent);
        } else {
            progressDialog = Commons.getBluetoothCommandWaitDialog(this);
            progressDialog.show();

            byte[] msgBuffer = {0x01};
            if(btSocket != null) {
                new BluetoothHelper.DataSendTask(btSocket, msgBuffer, deviceCommandListener).execute();
            }
        }
    }

    /**
     * Every outcome only dismisses the wait dialog; reply bytes and the kind of failure are not
     * acted on here.
     */
    private OnDeviceCommandListener deviceCommandListener = new OnDeviceCommandListener() {
        @Override
        public void onPass() {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        @Override
        public void onReset() {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        @Override
        public void onSuccess(byte[] readBytes) {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        @Override
        public void onFailure() {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }

        @Override
        public void onDisconnected() {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    };

    /**
     * Runs only after onMapReady, so googleMap is set. It first jumps to the phone's last known
     * location at zoom 15, then loadLastLocation may move the camera again to the stored point.
     */
    private void requestCurrentLocation() {
        Location lastLocation = locationHelper.getLastLocation();
        if(lastLocation != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(latLng, 15f);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        loadLastLocation();
    }

    private void loadLastLocation() {
        DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
        GpsValueDao gpsValueDao = daoSession.getGpsValueDao();
        // The newest stored GpsValue comes first because the query orders by Date, descending.
        List<GpsValue> gpsValueList = gpsValueDao.queryBuilder().orderDesc(GpsValueDao.Properties.Date).list();
        // With no stored points and a connected device (alarm enabled), the phone's last known
        // location stands in as a one-item list with id 0 and the current time.
        if(btnAlarm.isEnabled() && ((gpsValueList == null) || gpsValueList.isEmpty())) {
            Location lastLocation = locationHelper.getLastLocation();
            if(lastLocation != null) {
                gpsValueList= new ArrayList<>();
                gpsValueList.add(new GpsValue(0l, lastLocation.getLatitude(), lastLocation.getLongitude(), new Date()));
            }
        }

        if((gpsValueList != null) && !gpsValueList.isEmpty()) {
            GpsValue lastGps = gpsValueList.get(0);
            // If the map is not ready yet, the point is neither shown nor looked up.
            if(googleMap != null) {
                final LatLng latLng = new LatLng(lastGps.getLatitude(), lastGps.getLongitude());
                // Centres first, then animates the zoom, so the final view shows the point at zoom
                // 16 whatever zoom was set before.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(16));

                if(mapMarker != null) {
                    mapMarker.setPosition(latLng);
                } else {
                    MarkerOptions marker = new MarkerOptions().position(latLng);
                    mapMarker = googleMap.addMarker(marker);
                }

                if(mapCircle != null) {
                    mapCircle.setCenter(latLng);
                    // The Maps API takes the radius in metres, giving a 100 m circle around the
                    // point.
                    mapCircle.setRadius(100);
                } else {
                    CircleOptions circleOptions = new CircleOptions().center(latLng).radius(100);

                    mapCircle = googleMap.addCircle(circleOptions);
                }

                // The lookup is posted rather than called directly, so it runs after the current
                // camera and overlay work finishes.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        getAddress(latLng);
                    }
                });

            }
        }
    }

    /**
     * Refresh only re-runs the connection check; it does not reload the location.
     */
    @OnClick(R.id.btnLocationRefresh)
    void onLocationRefreshClick() {
        connectCheck();
    }

    /**
     * Asks for confirmation first; only the OK button sends the command, and cancel does nothing.
     */
    @OnClick(R.id.btnAlarm)
    void onAlarmClick() {
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCommand("J1");
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };
        TwoBtnCustomDialog dialog = new TwoBtnCustomDialog(this, okListener, cancelListener);
        dialog.show();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // GoogleMap callback
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Fixed starting camera position, used until requestCurrentLocation runs 500 ms later.
        LatLng latLng = new LatLng(37.5653203, 126.9745883);
        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(latLng, 15f);
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestCurrentLocation();
            }
        }, 500);
    }

    /**
     * Cancels earlier lookups, passes longitude first and then latitude as strings, and records
     * the new call so it can be cancelled later.
     */
    private void getAddress(LatLng latLng) {
        cancelCalls();
        DaumAddressApi api = DaumServiceGenerator.createService(DaumAddressApi.class);

        retrofit2.Call<DaumAddressModel> call = api.requestName(Double.toString(latLng.longitude), Double.toString(latLng.latitude));
        call.enqueue(addressNameCallback);
        addressCalls.add(new WeakReference<>(call));
    }

    /**
     * Skips references whose call has already been reclaimed. The list is emptied after
     * cancelling, and getAddress adds one call right after, so it holds at most the latest call.
     */
    private synchronized void cancelCalls() {
        for(WeakReference<retrofit2.Call<DaumAddressModel>> callInWeak : addressCalls) {
            retrofit2.Call<DaumAddressModel> call = callInWeak.get();
            if(call != null) {
                call.cancel();
            }
        }

        addressCalls.clear();
    }

    private final retrofit2.Callback<DaumAddressModel> addressNameCallback = new retrofit2.Callback<DaumAddressModel>() {
        private static final String TAG = "addressNameCallback";

        @Override
        public void onResponse(@NonNull retrofit2.Call<DaumAddressModel> call, @NonNull retrofit2.Response<DaumAddressModel> response) {
            // Retrofit returns a null body for non-2xx responses; that case shows a toast and logs
            // the error through RetrofitLogHelper.
            DaumAddressModel responseModel = response.body();
            if(responseModel == null) {
                Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                Log.e(TAG, RetrofitLogHelper.getErrorLog(response));
            } else {
                String fullName = responseModel.getFullName();
                if(!TextUtils.isEmpty(fullName)) {
                    // The address text changes only when the device language is Korean and the
                    // name is non-empty; otherwise it keeps its previous content.
                    if(Locale.getDefault().getLanguage().equals("ko")) {
                        tvLastLocationAddress.setText(fullName);
                    }
                }
            }
        }

        @Override
        public void onFailure(@NonNull retrofit2.Call<DaumAddressModel> call, @NonNull Throwable t) {
            // Calls cancelled by cancelCalls land here and are only logged at debug level, so
            // superseded lookups show no error toast.
            if (call.isCanceled()) {
                DebugLog.d(TAG, "call canceled");
            } else {
                Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                Log.e(TAG, MadStrings.nullToEmpty(t.getMessage()));
            }
        }
    };

}
