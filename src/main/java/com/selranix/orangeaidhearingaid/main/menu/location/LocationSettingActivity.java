/*
 * Lets the user choose one of four listening environments for the connected device and sends that
 * choice over Bluetooth. On creation it restores the saved choice, selects the matching button and
 * sets FittingData's current environment. If no valid device data has been received yet, it also
 * sends a one-byte read command, and deviceReadListener parses the reply into FittingData. A
 * button click runs saveSetting, which applies the environment to FittingData and sends its packet
 * with this activity as the command listener; onSuccess then saves the type and the volumes
 * captured in soundValue. On onReset the buttons are disabled, and after 500 ms the saved device
 * is reconnected and the same packet is sent again; failure or a lost connection opens the device
 * search screen.
 */
package com.selranix.orangeaidhearingaid.main.menu.location;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.FittingData;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothHelper;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceCommandListener;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceConnectListener;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceReadListener;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.SoundValue;

import java.io.IOException;
import java.util.List;

public class LocationSettingActivity extends FontProgressActivity implements OnDeviceCommandListener {
    /**
     * The numbering is fixed: INSIDE to MART are 1 to 4 and map to buttonList index type-1, e.g.
     * HALL 3 gives index 2, the btnHall view. NONE (0) has no button.
     */
    public static class LocationSettingType {
        public static final int NONE = 0;
        public static final int INSIDE = 1;
        public static final int OUTSIDE = 2;
        public static final int HALL = 3;
        public static final int MART = 4;
    }

    /**
     * The order must match LocationSettingType: indexes 0 to 3 hold the buttons for types 1 to 4.
     */
    @BindViews({R.id.btnInside, R.id.btnOutside, R.id.btnHall, R.id.btnMart})
    List<FrameLayout> buttonList;

    /**
     * The click handlers change this before the send, but it is written to preferences only in
     * onSuccess, so a failed send leaves the saved choice as it was.
     */
    private int locationSettingType = LocationSettingType.NONE;
    /**
     * At most one dialog at a time: every path cancels this and sets it to null before it shows a
     * new one or finishes.
     */
    private ProgressDialog progressDialog;
    private BluetoothHelper bluetoothHelper = new BluetoothHelper();
    /**
     * Volumes captured right after the packet is built; onSuccess copies them into preferences. It
     * stays null until sendCommand runs with a socket present.
     */
    private SoundValue soundValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_setting);
        ButterKnife.bind(this);

        ToolbarHelper.initDefault(this, getString(R.string.location_setting_title), getString(R.string.home), false);

        // loadLocationSetting must run first, because it sets the locationSettingType that
        // loadLocationValue reads.
        loadLocationSetting();
        loadLocationValue();
        check_read_data();
    }

    private void check_read_data(){
        // The read is skipped once FittingData has accepted a reply. Without a socket nothing is
        // read and no message is shown.
        if(!FittingData.getInstance().get_recv_data()){

            BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
            byte[] cmd_read={ 0x66};
            if (bluetoothSocket != null) {
                BluetoothHelper.CommandWriteReadTask task = new BluetoothHelper.CommandWriteReadTask(bluetoothSocket, cmd_read, deviceReadListener);
                task.execute();
            }

        }
    }

    /**
     * 저장된 위치에 대한 설정을 가져옴
     */
    private void loadLocationSetting() {
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        locationSettingType = settingPreference.getLocationSetting();
        for(FrameLayout button : buttonList) {
            button.setSelected(false);
        }
        if(locationSettingType != LocationSettingType.NONE) {
            // The saved value is taken to be 1 to 4 here; e.g. MART (4) selects buttonList.get(3).
            buttonList.get(locationSettingType-1).setSelected(true);
        }
    }

    /**
     * 위치 설정 값 불러오기
     */
    private void loadLocationValue() {
        // Picks FittingData's table for the type; NONE and any other value fall through to
        // env_reset.
        if(locationSettingType == LocationSettingType.INSIDE){
            FittingData.getInstance().set_current_env(FittingData.getInstance().env_in);
        }else if(locationSettingType == LocationSettingType.OUTSIDE){
            FittingData.getInstance().set_current_env(FittingData.getInstance().env_out);
        }else if(locationSettingType == LocationSettingType.HALL){
            FittingData.getInstance().set_current_env(FittingData.getInstance().env_hall);
        }else if(locationSettingType == LocationSettingType.MART){
            FittingData.getInstance().set_current_env(FittingData.getInstance().env_market);
        }else{
            FittingData.getInstance().set_current_env(FittingData.getInstance().env_reset);
        }
    }

    /**
     * 설정저장
     */
    private void saveSetting() {
        // NONE sends nothing. Each case passes its own type constant.
        switch(locationSettingType){
            case LocationSettingType.INSIDE :
                sendCommand(LocationSettingType.INSIDE);
                break;
            case LocationSettingType.OUTSIDE :
                sendCommand(LocationSettingType.OUTSIDE);
                break;
            case LocationSettingType.HALL :
                sendCommand(LocationSettingType.HALL);
                break;
            case LocationSettingType.MART :
                sendCommand(LocationSettingType.MART);
                break;
        }
    }

    /**
     * 환경설정값 전송
     */
    private void sendCommand(int locationType){
        // Closes any leftover dialog so that only the new save dialog is shown.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket != null) {
            progressDialog = Commons.getBluetoothSaveWaitDialog(this);
            progressDialog.show();

            // The offsets apply to the volumes the device's data holds, so those are decoded first
            // (the mic gain before them). The environment has to be applied before get_send_data,
            // so that the packet carries the new choice.
            FittingData.getInstance().read_mic_gain();
            FittingData.getInstance().get_sidetone_vol();
            FittingData.getInstance().get_low_vol();
            FittingData.getInstance().get_mid_vol();
            FittingData.getInstance().get_high_vol();
            if(locationType == LocationSettingType.INSIDE) {
                FittingData.getInstance().set_env_in();
            }else if(locationType == LocationSettingType.OUTSIDE) {
                FittingData.getInstance().set_env_out();
            }else if(locationType == LocationSettingType.HALL) {
                FittingData.getInstance().set_env_hall();
            }else if(locationType == LocationSettingType.MART) {
                FittingData.getInstance().set_env_market();
            }

            BluetoothHelper.DataSendTask task = new BluetoothHelper.DataSendTask(bluetoothSocket, FittingData.getInstance().get_send_data(), this);
            task.execute();

            // The getters run after the environment has been applied, so the snapshot holds the
            // values that onSuccess will store.
            soundValue = new SoundValue();
            soundValue.setVolume(FittingData.getInstance().get_sidetone_vol());
            soundValue.setBass(FittingData.getInstance().get_low_vol());
            soundValue.setMid(FittingData.getInstance().get_mid_vol());
            soundValue.setTreble(FittingData.getInstance().get_high_vol());
            // When reached through saveSetting, locationSettingType equals locationType, so the
            // current environment matches the one just applied.
            loadLocationValue();

        } else{
            // Without a socket no dialog is shown and preferences stay unchanged, although the
            // clicked button stays selected.
            Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 내부
     */
    @OnClick(R.id.btnInside)
    void onInsideClick() {
        // All buttons are cleared first, so the toggle below always ends selected. The selection
        // changes before the send, so it shows the new choice even if the send fails.
        locationSettingType = LocationSettingType.INSIDE;
        for(FrameLayout button : buttonList) {
            button.setSelected(false);
        }
        FrameLayout button = buttonList.get(locationSettingType-1);
        button.setSelected(!button.isSelected());
        saveSetting();
    }

    /**
     * 외부
     */
    @OnClick(R.id.btnOutside)
    void onOutsideClick() {
        // Same steps as onInsideClick with OUTSIDE, which selects index 1.
        locationSettingType = LocationSettingType.OUTSIDE;
        for(FrameLayout button : buttonList) {
            button.setSelected(false);
        }
        FrameLayout button = buttonList.get(locationSettingType-1);
        button.setSelected(!button.isSelected());
        saveSetting();
    }

    /**
     * 공연장
     */
    @OnClick(R.id.btnHall)
    void onHallClick() {
        // Same steps as onInsideClick with HALL, which selects index 2.
        locationSettingType = LocationSettingType.HALL;
        for(FrameLayout button : buttonList) {
            button.setSelected(false);
        }
        FrameLayout button = buttonList.get(locationSettingType-1);
        button.setSelected(!button.isSelected());
        saveSetting();
    }

    /**
     * 시장
     */
    @OnClick(R.id.btnMart)
    void onMartClick() {
        // Same steps as onInsideClick with MART, which selects index 3.
        locationSettingType = LocationSettingType.MART;
        for(FrameLayout button : buttonList) {
            button.setSelected(false);
        }
        FrameLayout button = buttonList.get(locationSettingType-1);
        button.setSelected(!button.isSelected());
        saveSetting();
    }

    /**
     * Receives the reply to the read command sent by check_read_data.
     */
    private OnDeviceReadListener deviceReadListener = new OnDeviceReadListener() {
        @Override
        public void onSuccess(byte[] result) {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            // A valid reply is parsed, flagged so that check_read_data skips later reads, and its
            // mic gain is stored. An invalid one clears the flag and loads defaults, so the next
            // onCreate reads again.
            if(FittingData.getInstance().is_DataOK(result)) {
                FittingData.getInstance().set_recv_data(true);
                FittingData.getInstance().Recv_DataFormat(result);
                saveMic();
            }else{
                FittingData.getInstance().set_recv_data(false);
                FittingData.getInstance().SetDefaultData();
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

    @Override
    public void onPass() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Sends FittingData's current packet again without reapplying the environment; the result
     * arrives through this activity's command callbacks. Without a socket nothing is sent.
     */
    private void retry_command(){
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket != null) {
            BluetoothHelper.DataSendTask task = new BluetoothHelper.DataSendTask(bluetoothSocket, FittingData.getInstance().get_send_data(), this);
            task.execute();
        }
    }

    /**
     * Called from onReset. The resend's success, failure or lost connection enables the buttons
     * again.
     */
    private void frozen_ui(){
        for(FrameLayout button : buttonList) {
            button.setEnabled(false);
        }
    }

    private void unfrozen_ui(){
        for(FrameLayout button : buttonList) {
            button.setEnabled(true);
        }
    }

    /**
     * Drops the current socket, saves this device's address and name as the saved device, then
     * connects on a task whose result goes to deviceConnectListener.
     */
    private void connectDevice(BluetoothDevice bluetoothDevice) {
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket != null) {
            if (bluetoothSocket.isConnected()) {
                // An IOException from close is ignored, and the socket is cleared from
                // ConnectedDevice either way.
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                }
            }
        }
        ConnectedDevice.getInstance().setBluetoothSocket(null);
        ConnectedDevice.getInstance().setBluetoothDevice(null);

        SettingPreference preference = SettingPreference.getInstance(this);
        preference.setDeviceMacAddress(bluetoothDevice.getAddress());
        preference.setDeviceName(DeviceSearchActivity.get_bt_alias(bluetoothDevice));
        ConnectedDevice.getInstance().setBluetoothDevice(bluetoothDevice);

        BluetoothHelper.DeviceConnectTask task = new BluetoothHelper.DeviceConnectTask(bluetoothDevice, deviceConnectListener);
        task.execute();
    }

    private OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {
        @Override
        public void onConnected(BluetoothSocket bluetoothSocket) {
            // The socket is stored first because retry_command reads it from ConnectedDevice.
            ConnectedDevice.getInstance().setBluetoothSocket(bluetoothSocket);
            retry_command();
        }

        @Override
        public void onDisconnected() {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            // The device did not come back, which is reported as a lost connection.
            LocationSettingActivity.this.onDisconnected();
        }
    };

    private void connectCheck() {
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        // If no address is saved, or no paired device has it, the connection counts as lost.
        if (!TextUtils.isEmpty(settingPreference.getDeviceMacAddress())) {
            for (BluetoothDevice bluetoothDevice : bluetoothHelper.getPairedDevices()) {
                // An exact, case-sensitive string match; the first paired device that matches is
                // used.
                if (settingPreference.getDeviceMacAddress().compareTo(bluetoothDevice.getAddress()) == 0) {
                    connectDevice(bluetoothDevice);
                    return;
                }
            }
        }
        onDisconnected();
    }

    @Override
    public void onReset(){
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        frozen_ui();

        progressDialog = Commons.getBluetoothConnectWaitDialog(this);
        progressDialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectCheck();
            }
        }, 500);
    }

    @Override
    public void onSuccess(final byte[] result) {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        SettingPreference.getInstance(this).setLocationSetting(locationSettingType);
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        settingPreference.setVolume(soundValue.getVolume());
        settingPreference.setBass(soundValue.getBass());
        settingPreference.setMid(soundValue.getMid());
        settingPreference.setTreble(soundValue.getTreble());

        Toast.makeText(this, R.string.save_complete, Toast.LENGTH_SHORT).show();
        unfrozen_ui();
    }

    @Override
    public void onFailure() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        unfrozen_ui();
        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDisconnected() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        unfrozen_ui();
        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Stores FittingData's mic gain in preferences; deviceReadListener calls it after a valid
     * reply has been parsed.
     */
    public void saveMic(){
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        settingPreference.setMic(FittingData.getInstance().read_mic_gain());
    }
}
