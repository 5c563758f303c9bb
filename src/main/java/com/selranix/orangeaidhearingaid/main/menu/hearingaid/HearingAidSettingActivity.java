/*
 * Lists saved sound presets from the local database and, when a row is tapped, writes that preset
 * to the connected hearing aid over Bluetooth. On creation it asks the device for its current
 * fitting data, unless FittingData already marks data as received, and stores the mic gain it
 * reports. A send writes a speaker frame and a fitting frame through the socket held by
 * ConnectedDevice, and this activity receives the results as the command listener. onSuccess
 * copies the preset's levels into preferences, onFailure and onDisconnected open device search,
 * and onReset reconnects to the remembered paired device and resends the fitting frame. One
 * progressDialog field is shared by all of these paths.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.FittingData;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothHelper;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceCommandListener;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceConnectListener;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceReadListener;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.DaoSession;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.model.SoundValueDao;

import java.io.IOException;
import java.util.List;

public class HearingAidSettingActivity extends FontProgressActivity implements OnDeviceCommandListener {
    @BindView(R.id.llSaveInfo)
    LinearLayout llSaveInfo;
    @BindView(R.id.llHearingSaveList)
    LinearLayout llHearingSaveList;
    /**
     * Shared by the send, read, reconnect and result callbacks. Every path that shows a new dialog
     * first cancels the old one and nulls the field, and every result path cancels it the same
     * way.
     */
    private ProgressDialog progressDialog;

    /**
     * Preset being written, set by sendCommand. The first onSuccess after a send copies its levels
     * to preferences and clears it, so later successes find it null and skip that copy.
     */
    private SoundValue soundValue = null;
    /**
     * Used only by connectCheck, to list the paired devices.
     */
    private BluetoothHelper bluetoothHelper = new BluetoothHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hearing_aid_setting);
        ButterKnife.bind(this);

        ToolbarHelper.initDefault(this, getString(R.string.hearing_aid_setting_title), getString(R.string.home), false);

        // Called from onCreate only, so the device is queried at most once per activity instance,
        // and not on each resume.
        check_read_data();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume lets presets added or deleted on the other hearing aid
        // screens show up when the user returns here.
        loadSettingList();
    }

    /**
     * Sends the single-byte 'f' read command only while FittingData has no received data, and
     * passes the reply to deviceReadListener. With no socket nothing is sent and no dialog is
     * shown.
     */
    private void check_read_data(){
        if(!FittingData.getInstance().get_recv_data()){
            BluetoothSocket socket = ConnectedDevice.getInstance().getBluetoothSocket();
            byte[] cmd_read = {(byte) 'f'};
            if(socket != null) {
                BluetoothHelper.CommandWriteReadTask task = new BluetoothHelper.CommandWriteReadTask(socket, cmd_read, deviceReadListener);
                task.execute();
            }
        }
    }

    /**
     * Stores the preset in soundValue for onSuccess, shows the save-wait dialog, then starts two
     * async writes: a three-byte speaker frame, and the fitting frame FittingData builds from the
     * preset's mic, volume and band values. With no socket it shows the failure toast, opens
     * device search and returns before any dialog appears.
     */
    private void sendCommand(SoundValue _soundValue) {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        soundValue = _soundValue;

        BluetoothSocket socket = ConnectedDevice.getInstance().getBluetoothSocket();

        if(socket == null) {
            Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, DeviceSearchActivity.class);
            startActivity(intent);
            return;
        }

        progressDialog = Commons.getBluetoothSaveWaitDialog(this);
        progressDialog .show();

        // Set in FittingData together with the volume and band adjustments, all before
        // setDataFormat is called.
        FittingData.getInstance().set_mic_gain(_soundValue.getMic());

        // 스피커 설정 명령
        byte[] cmdarr = { 0x00 , 0x00 ,0x00 };

        // Speaker index 0 to 5 picks one of six values for the first byte, so index 2 gives {0x0a,
        // 0x00, 0x00}. Any other index leaves all three bytes at 0x00.
        if(_soundValue.getSpkr()==0) cmdarr[0] = 0x06;
        else if(_soundValue.getSpkr()==1) cmdarr[0] = 0x08;
        else if(_soundValue.getSpkr()==2) cmdarr[0] = 0x0a;
        else if(_soundValue.getSpkr()==3) cmdarr[0] = 0x0c;
        else if(_soundValue.getSpkr()==4) cmdarr[0] = 0x0e;
        else if(_soundValue.getSpkr()==5) cmdarr[0] = 0x0f;

        if(socket != null) {
            // The speaker frame and the fitting frame go out as two separate async tasks started
            // back to back. Each one reports to this activity's onSuccess, onFailure, onReset or
            // onPass.
            BluetoothHelper.DataSendTask task = new BluetoothHelper.DataSendTask(socket, cmdarr, this);
            task.execute();
        }

        FittingData.getInstance().adjust_volume(_soundValue.getVolume());
        FittingData.getInstance().adjust_low(_soundValue.getBass());
        FittingData.getInstance().adjust_mid(_soundValue.getMid());
        FittingData.getInstance().adjust_high(_soundValue.getTreble());

        // Called after all four adjust calls. get_send_data then supplies the bytes for the second
        // task.
        FittingData.getInstance().setDataFormat();
        if(socket != null) {
            BluetoothHelper.DataSendTask task = new BluetoothHelper.DataSendTask(socket,
                    FittingData.getInstance().get_send_data(), this);
            task.execute();
        }
    }

    /**
     * Rebuilds the rows from scratch; removeAllViews runs first so that repeated resumes do not
     * add duplicate rows. An empty table hides the list container.
     */
    private void loadSettingList() {
        DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
        SoundValueDao dao = daoSession.getSoundValueDao();
        List<SoundValue> list = dao.loadAll();
        llSaveInfo.removeAllViews();

        if(list.isEmpty()) {
            llHearingSaveList.setVisibility(View.GONE);
        } else {
            llHearingSaveList.setVisibility(View.VISIBLE);
            for(SoundValue item : list) {
                HearingAidSettingListItemView itemView = new HearingAidSettingListItemView(this, llSaveInfo);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preset is read from the row's tag, set just below, so each click
                        // sends the preset bound to the row that was clicked.
                        SoundValue soundValue = (SoundValue)view.getTag();
                        sendCommand(soundValue);
                    }
                });
                itemView.setItem(item, false);
                itemView.setTag(item);
                llSaveInfo.addView(itemView);
            }
        }
    }

    @OnClick(R.id.btnAutoSetting)
    void onAutoSettingClick() {
        Intent intent = new Intent(this, AutoSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnManualSetting)
    void onManualSettingClick() {
        Intent intent = new Intent(this, ManualSettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnModify)
    void onModifyClick() {
        Intent intent = new Intent(this, HearingAidSettingListActivity.class);
        startActivity(intent);
    }

    /**
     * Only clears the dialog. It shows no toast and writes no preferences.
     */
    @Override
    public void onPass() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * After a reconnect, resends only the fitting frame currently held by FittingData, not the
     * speaker frame. It uses the socket that onConnected has just stored.
     */
    private void retry_command(){
        BluetoothSocket socket = ConnectedDevice.getInstance().getBluetoothSocket();

        if(socket != null) {
            BluetoothHelper.DataSendTask task = new BluetoothHelper.DataSendTask(socket,
                    FittingData.getInstance().get_send_data(), this);
            task.execute();
        }
    }

    /**
     * Closes any connected socket and clears both ConnectedDevice fields. It then saves the new
     * device's address and alias to preferences and starts the async connect, which reports to
     * deviceConnectListener.
     */
    private void connectDevice(BluetoothDevice device) {
        BluetoothSocket socket = ConnectedDevice.getInstance().getBluetoothSocket();
        if(socket != null) {
            if(socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        ConnectedDevice.getInstance().setBluetoothSocket(null);
        ConnectedDevice.getInstance().setBluetoothDevice(null);

        SettingPreference preference = SettingPreference.getInstance(this);
        preference.setDeviceMacAddress(device.getAddress());
        preference.setDeviceName(DeviceSearchActivity.get_bt_alias(device));

        ConnectedDevice.getInstance().setBluetoothDevice(device);
        BluetoothHelper.DeviceConnectTask task = new BluetoothHelper.DeviceConnectTask(device, deviceConnectListener);
        task.execute();
    }

    /**
     * Matches the saved MAC address exactly against each paired device and reconnects to the first
     * match. An empty address or no match falls through to onDisconnected, which opens device
     * search.
     */
    private void connectCheck() {
        SettingPreference preference = SettingPreference.getInstance(this);
        if(!TextUtils.isEmpty(preference.getDeviceMacAddress())) {

            for(BluetoothDevice item : bluetoothHelper.getPairedDevices()) {
                if(preference.getDeviceMacAddress().compareTo(item.getAddress()) == 0) {
                    connectDevice(item);
                    return;
                }
            }
        }
        onDisconnected();
    }

    /**
     * When the connection succeeds, the socket is stored and the frame is resent. When it fails,
     * the connection counts as lost.
     */
    private OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {
        @Override
        public void onConnected(BluetoothSocket socket) {
            ConnectedDevice.getInstance().setBluetoothSocket(socket);
            retry_command();
        }

        @Override
        public void onDisconnected() {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            // Calls the activity's own onDisconnected, which shows the failure toast and opens
            // device search.
            HearingAidSettingActivity.this.onDisconnected();
        }
    };

    /**
     * Handles the reply to the 'f' read command sent by check_read_data.
     */
    private OnDeviceReadListener deviceReadListener = new OnDeviceReadListener() {
        @Override
        public void onSuccess(byte[] data) {
            if(progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            // A valid reply sets the received flag, so check_read_data will not ask again, then
            // parses the reply and saves the mic gain. An invalid reply clears the flag and loads
            // defaults, so the next creation asks again.
            if(FittingData.getInstance().is_DataOK(data)) {
                FittingData.getInstance().set_recv_data(true);
                FittingData.getInstance().Recv_DataFormat(data);
                saveMic();
            } else {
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

    /**
     * Swaps in the connect-wait dialog, then runs connectCheck 500 ms later on the looper of the
     * calling thread.
     */
    @Override
    public void onReset() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        progressDialog = Commons.getBluetoothConnectWaitDialog(this);
        progressDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectCheck();
            }
        }, 500);
    }

    /**
     * Shows the save toast and copies the pending preset's four levels into preferences if one is
     * held. It resets the location setting to 0 on every success.
     */
    @Override
    public void onSuccess(byte[] data) {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        Toast.makeText(this, R.string.save_complete, Toast.LENGTH_SHORT).show();

        if(soundValue != null) {
            SettingPreference preference = SettingPreference.getInstance(this);

            preference.setVolume(soundValue.getVolume());
            preference.setBass(soundValue.getBass());
            preference.setMid(soundValue.getMid());
            preference.setTreble(soundValue.getTreble());

            soundValue = null;
        }
        SettingPreference.getInstance(this).setLocationSetting(0);
    }

    /**
     * Same outcome as onDisconnected: the dialog is cleared, the failure toast is shown and device
     * search is opened.
     */
    @Override
    public void onFailure() {

        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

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

        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }
    /**
     * Copies the mic gain read from FittingData into preferences. It is called after a valid
     * device read.
     */
    public void saveMic() {
        SettingPreference preference = SettingPreference.getInstance(this);
        preference.setMic(FittingData.getInstance().read_mic_gain());
    }
}
