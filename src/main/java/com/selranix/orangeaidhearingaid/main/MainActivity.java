/*
 * Runs the main screen of a hearing-aid app: it turns Bluetooth on, then after 500 ms picks one of
 * three paths from the ConnectedDevice singleton: reuse an open socket, reconnect the remembered
 * device, or connect the paired device whose address matches the saved MAC. Once a socket exists,
 * whether found directly, delivered to onConnected, or signalled by a ConnectEvent on the Otto
 * bus, it shows the device name, reads fitting data into FittingData, and reads version bytes that
 * are uploaded to the server. A failed lookup or connection opens DeviceSearchActivity. The
 * connect and read paths share one progressDialog field.
 */
package com.selranix.orangeaidhearingaid.main;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvarix.android.commons.BackPressCloseHandler;
import com.renvarix.android.commons.MadStrings;
import com.squareup.otto.Subscribe;
import com.selranix.orangeaidhearingaid.BootReceiver;
import com.selranix.orangeaidhearingaid.BusProvider;
import com.selranix.orangeaidhearingaid.ConnectEvent;
import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.api.FitingSettingApi;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.FittingData;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothBroadcastReceiver;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothHelper;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceConnectListener;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceReadListener;
import com.selranix.orangeaidhearingaid.main.menu.eq.EqSettingActivity;
import com.selranix.orangeaidhearingaid.main.menu.hearingaid.HearingAidSettingActivity;
import com.selranix.orangeaidhearingaid.main.menu.location.LocationSettingActivity;
import com.selranix.orangeaidhearingaid.main.menu.lostandfound.LostAndFoundActivity;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;
import com.selranix.orangeaidhearingaid.settings.SettingsActivity;

import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnDeviceConnectListener so DeviceConnectTask can report back through onConnected or
 * onDisconnected on this activity.
 */
public class MainActivity extends FontProgressActivity implements OnDeviceConnectListener
{
    @BindView(R.id.tvState)
    TextView tvState;

    /**
     * Used to enable the adapter and list paired devices; connecting and reading go through its
     * nested background tasks.
     */
    final BluetoothHelper bluetoothHelper = new BluetoothHelper();

    /**
     * Static so the static getAppVersion can reach a PackageManager; it is set to the application
     * context in onCreate, so getAppVersion depends on onCreate having run.
     */
    private static Context context = null;
    /**
     * Shared wait dialog: connectDevice shows it, and onConnected, onDisconnected,
     * loadDeviceSetting and the read callbacks cancel it and set it to null, so a later step never
     * cancels a dialog that is already gone.
     */
    private ProgressDialog progressDialog;
	private BackPressCloseHandler backPressHandler = null;

    /**
     * Handles the reply to the fitting-data read sent by loadDeviceSetting; each outcome closes
     * the wait dialog first.
     */
    private OnDeviceReadListener deviceReadListener = new OnDeviceReadListener() {
        @Override
        public void onSuccess(byte[] readBytes)
        {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            // Valid data is parsed into the FittingData singleton and its mic gain is saved;
            // invalid data marks nothing as received and resets FittingData to defaults without
            // calling saveMic.
            if (FittingData.getInstance().is_DataOK(readBytes)) {
                FittingData.getInstance().set_recv_data(true);
                FittingData.getInstance().Recv_DataFormat(readBytes);
				saveMic();
            }
            else {
                FittingData.getInstance().set_recv_data(false);
                FittingData.getInstance().SetDefaultData();
            }
        }
        @Override
        public void onFailure() {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
        @Override
        public void onDisconnected() {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    };
    /**
     * Handles the reply to loadDeviceVersion: raw bytes go into FittingData and saveDeviceInfo
     * uploads them. Failure and disconnect do nothing, so no upload happens.
     */
    private OnDeviceReadListener deviceVersionReadListener = new OnDeviceReadListener() {
        @Override
        public void onSuccess(byte[] readBytes)
        {
            FittingData.getInstance().setDeviceInfo(readBytes);
            saveDeviceInfo();
        }
        @Override
        public void onFailure() {
        }
        @Override
        public void onDisconnected() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		context = getApplicationContext();

        ButterKnife.bind(this);
        // Registers for Otto events so onConnectEvent runs; onDestroy unregisters.
        BusProvider.getInstance().register(this);

        // The location service is stopped while this screen is open and started again in
        // onDestroy.
        BootReceiver.stopLocationService(this);
		backPressHandler = new BackPressCloseHandler(this);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(false);
        }

        toolbar.findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        if (!bluetoothHelper.bluetoothIsEnabled()) {
            bluetoothHelper.enableBluetoothAdapter();
        }

		// The receiver setup and device check run 500 ms later on the main thread, after the
		// enable request above has been made.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startBluetoothBroadcastReceiver();
				checkDevice();
			}
		},500);
    }

	@Override
	public void onBackPressed() {
		backPressHandler.onBackPressed();
	}

    @Override
    protected void onDestroy()
    {
        BusProvider.getInstance().unregister(this);
        // Drops the connection held by the ConnectedDevice singleton, which every loader here
        // reads its socket from.
        ConnectedDevice.getInstance().disconnect();

        BootReceiver.startLocationService(this);
        super.onDestroy();
    }

    /**
     * 블루투스 연결 확인
     */
    private void checkDevice() {
        BluetoothDevice bluetoothDevice = ConnectedDevice.getInstance().getBluetoothDevice();
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        // Three cases: a device with an open socket reloads data at once; a device whose socket is
        // missing or closed is reconnected; with no device the MAC saved in preferences is used.
        if (bluetoothDevice != null && bluetoothSocket != null && bluetoothSocket.isConnected())
        {
            loadDeviceInfo();
            loadDeviceSetting();
            loadDeviceVersion();
        }
        else if (bluetoothDevice != null && (bluetoothSocket == null || bluetoothSocket.isConnected() == false))
        {
            connectDevice(bluetoothDevice);
        }
        else
        {
            SettingPreference settingPreference = SettingPreference.getInstance(this);
            // Device MAC 없으면...
            if (TextUtils.isEmpty(settingPreference.getDeviceMacAddress())) {
                Toast.makeText(this, R.string.bluetooth_no_connect_failed, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, DeviceSearchActivity.class);
                startActivity(intent);
            }
            else {
                // Setting 에 저장된 Device MAC 과 페어링된 Device 를 비교해서 맞으면 연결한다
                Iterator<BluetoothDevice> iterator = bluetoothHelper.getPairedDevices().iterator();
                while (iterator.hasNext()) {
                    BluetoothDevice device = iterator.next();
                    // compareTo returning 0 means an exact, case-sensitive string match, so the
                    // saved MAC must have the same letter case as getAddress returns.
                    if (settingPreference.getDeviceMacAddress().compareTo(device.getAddress()) == 0) {
                        connectDevice(device);
                        return;
                    }
                }

                // Reached when no paired device matches the saved MAC; the user is sent to search
                // for a device.
                Toast.makeText(this, R.string.bluetooth_no_connect_failed, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, DeviceSearchActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 장치 연결 요청
     * @param bluetoothDevice
     */
    private void connectDevice(BluetoothDevice bluetoothDevice) {
        // Any dialog still open is cancelled before a new one is shown, so at most one wait dialog
        // is held.
        if(progressDialog != null){progressDialog.cancel();progressDialog = null;}
        progressDialog = Commons.getBluetoothConnectWaitDialog(this); progressDialog.show();

        SettingPreference settingPreference = SettingPreference.getInstance(this);
        // The address and name are saved before the attempt, so a later checkDevice will try this
        // device again even if this connection fails.
        settingPreference.setDeviceMacAddress(bluetoothDevice.getAddress());
        settingPreference.setDeviceName(DeviceSearchActivity.get_bt_alias(bluetoothDevice));

        ConnectedDevice.getInstance().setBluetoothDevice(bluetoothDevice);

        // Runs in the background and reports to onConnected or onDisconnected of this activity.
        new BluetoothHelper.DeviceConnectTask(bluetoothDevice, this).execute();
    }

    /**
     * 화면에 장치 정보 업데이트
     */
    private void loadDeviceInfo() {
        // Unregisters the Bluetooth state receiver when the adapter is on, since a device is
        // connected by now.
        callBluetoothConnect();
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        MadStrings.nullToEmpty(settingPreference.getDeviceMacAddress());
        String deviceName = MadStrings.nullToEmpty(settingPreference.getDeviceName());

        // The second format argument is empty, so only the device name fills the status text.
        tvState.setText(String.format(getString(R.string.connected), deviceName, ""));
    }

    /**
     * Two lowercase hex digits per byte, e.g. bytes {0x0A, 0xFF} become "0aff"; masking with 0xff
     * turns each signed byte into an int from 0 to 255 first.
     */
    public String byteArrayToHex(byte[] bytes)
    { StringBuilder sb = new StringBuilder(); for(final byte b: bytes) { sb.append(String.format("%02x", b & 0xff)); }
        return sb.toString(); }

    /**
     * Returns this package's versionName, or an empty string if the package lookup throws
     * NameNotFoundException.
     */
    public static String getAppVersion()
    {
        String appVersion = "";

        try
        { PackageInfo packInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0); appVersion = packInfo.versionName; } catch (PackageManager.NameNotFoundException e) { }
        return appVersion;
    }

    private void saveDeviceInfo() {
        String deviceInfoHex = byteArrayToHex(FittingData.getInstance().getDeviceInfo());
        String token = SettingPreference.getInstance(this).getAccessToken();
        // Offsets are in hex characters, two per byte. The serial is bytes 10–13 followed by bytes
        // 4–5, giving 12 characters. HW_Ver is byte 8 and SW_Ver is byte 9. Device info shorter
        // than 14 bytes holds no whole serial, so nothing is uploaded.
        if (deviceInfoHex.length() < 28) return;
        String serialNumber = deviceInfoHex.substring(20, 28) + deviceInfoHex.substring(8, 12);
        String HW_Ver = deviceInfoHex.substring(16, 18);
        String SW_Ver = deviceInfoHex.substring(18, 20);
        String App_Ver = getAppVersion();

        final FitingSettingApi fitingSettingApi = ServiceGenerator.createServiceNoCache(FitingSettingApi.class);
        Call<EmptyResponseModel> call = fitingSettingApi.saveDeviceInfo(token, serialNumber, HW_Ver, SW_Ver, App_Ver);
        // ProgressCallback is given this activity; on a response stopProgress is also called here,
        // and any status other than 200 is logged as a failure.
        call.enqueue(new ProgressCallback<EmptyResponseModel>(this) {
            @Override
            public void onResponse(@NonNull Call<EmptyResponseModel> call, @NonNull Response<EmptyResponseModel> response)
            {
                super.onResponse(call, response);
                MainActivity.this.stopProgress();
                if (response.code() == 200) { Log.d("DevLog","Device 저장성공"); }
                else { Log.d("DevLog","Device 저장실패"); }
            }
            @Override
            public void onFailure(@NonNull Call<EmptyResponseModel> call, @NonNull Throwable t) { super.onFailure(call, t); }
        });
    }

    /**
     * 장치 설정 로드
     */
    private void loadDeviceSetting() {
        // Closes the wait dialog before the read starts, so the read itself runs without one.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        // Single command byte sent to request fitting data; the reply goes to deviceReadListener.
        byte[] cmd_read = {  'f', };
        // With no socket nothing is sent and no listener callback runs.
        if (bluetoothSocket != null) {
           new BluetoothHelper.CommandWriteReadTask(bluetoothSocket, cmd_read, deviceReadListener).execute();
        }
    }

    /**
     * 장치 버전 로드
     */
    private void loadDeviceVersion() {
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        // Same one-byte request as loadDeviceSetting but with the version command; the reply goes
        // to deviceVersionReadListener.
        byte[] cmd_read = {  FittingData.BT_COMMAND_VERSION };
        if (bluetoothSocket != null) {
            new BluetoothHelper.CommandWriteReadTask(bluetoothSocket, cmd_read, deviceVersionReadListener).execute();
        }
    }


    @OnClick(R.id.btnLocationSetting)
    void onLocationSettingClick()
    {
        Intent intent = new Intent(this, LocationSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnHearingAidSetting)
    void onHearingAidSettingClick()
    {
        Intent intent = new Intent(this, HearingAidSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnEqSetting)
    void onEqSettingClick()
    {
        Intent intent = new Intent(this, EqSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnLostAndFound)
    void onLostAndFoundClick()
    {
        Intent intent = new Intent(this, LostAndFoundActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConnected(BluetoothSocket bluetoothSocket)
    {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // The socket is stored in the singleton before the loads, because loadDeviceSetting and
        // loadDeviceVersion read it from there.
        ConnectedDevice.getInstance().setBluetoothSocket(bluetoothSocket);
        loadDeviceInfo();
        loadDeviceSetting();
        loadDeviceVersion();
    }

    @Override
    public void onDisconnected()
    {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // Same toast and jump to device search as when no paired device matches in checkDevice.
        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onConnectEvent(ConnectEvent connectEvent)
    {
        // A connect event runs the same three loads as a found socket; a disconnect event only
        // clears the status text.
        if (connectEvent.isConnect()) {
            loadDeviceInfo();
            loadDeviceSetting();
            loadDeviceVersion();
        } else {
            tvState.setText("");
        }
    }

 /**
  * Stores the mic gain currently held in FittingData; deviceReadListener calls it after a valid
  * reply has been parsed.
  */
 public void saveMic() {
     SettingPreference settingPreference = SettingPreference.getInstance(this);
     settingPreference.setMic(FittingData.getInstance().read_mic_gain());
 }

    /**
     * Unregisters the state receiver only while the adapter is enabled; when it is off the
     * receiver stays registered.
     */
    private void callBluetoothConnect() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            onBluetoothConnected();
        }
    }

    /**
     * Bluetooth is on and the device is connected, so the state receiver is no longer needed.
     */
    private void onBluetoothConnected() {
        BluetoothBroadcastReceiver.unregister(this);
    }

    /**
     * Registers the receiver only when the adapter was off and enable() accepted the request; if
     * Bluetooth is already on, nothing is registered.
     */
    private void startBluetoothBroadcastReceiver() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            if (mBluetoothAdapter.enable()) {
                BluetoothBroadcastReceiver.register(this, this);
            } else {
                Log.v("MainActivity", "* Unable to enable Bluetooth. Is Airplane Mode enabled?");
            }
        }
    }
}
