/*
 * Lets the user pick a sound profile saved in the local database and write it to the connected
 * hearing aid over Bluetooth. On first open it also asks the device for its current fitting data.
 * onCreate sends that read request only while the shared FittingData singleton has nothing marked
 * as received, and onResume rebuilds the list of saved SoundValue rows, each of which calls
 * sendCommand when tapped. sendCommand writes a speaker command and then the buffer built by
 * FittingData, and the write results come back through the OnDeviceCommandListener methods below.
 * A reset reconnects to the stored paired device and writes the last buffer again, while a missing
 * or lost connection opens the device search screen. The single progressDialog field is shared by
 * every path, so each path cancels and clears it before showing a new one.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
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
import java.util.Iterator;
import java.util.List;

public class HearingAidSelectActivity extends FontProgressActivity implements OnDeviceCommandListener {

    @BindView(R.id.llSaveInfo)
    LinearLayout llSaveInfo;
    @BindView(R.id.llHearingSaveList)
    LinearLayout llHearingSaveList;

    /**
     * At most one wait dialog is held at a time; every callback cancels it and sets it to null, so
     * a later show never leaves an older dialog on screen.
     */
    private ProgressDialog progressDialog;
    /**
     * Profile passed to the last sendCommand, kept so onSuccess can copy its volume and tone
     * values into preferences. It is cleared at the first success, so later successes do not store
     * it again.
     */
    private SoundValue soundValue = null;

    /**
     * Used in this class only by connectCheck, to list the paired devices.
     */
    private BluetoothHelper bluetoothHelper = new BluetoothHelper();

    /**
     * After a reconnect the last built send buffer is written again. A failed reconnect counts as
     * a lost connection.
     */
    private OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {
        @Override
        public void onConnected(BluetoothSocket bluetoothSocket) {
            // The socket is stored before retry_command because that method reads it back from
            // ConnectedDevice rather than taking it as an argument.
            ConnectedDevice.getInstance().setBluetoothSocket(bluetoothSocket);
            retry_command();
        }

        @Override
        public void onDisconnected() {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            // The device did not come back, which is reported as a lost connection.
            HearingAidSelectActivity.this.onDisconnected();
        }
    };

    /**
     * Handles the reply to the read request sent by check_read_data.
     */
    private OnDeviceReadListener deviceReadListener = new OnDeviceReadListener() {
        @Override
        public void onSuccess(byte[] readBytes) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            // Valid data is marked as received, so later opens skip the read, and its mic gain is
            // stored. Invalid data is marked as not received and FittingData falls back to
            // defaults, so the next onCreate reads again.
            if (FittingData.getInstance().is_DataOK(readBytes)) {
                FittingData.getInstance().set_recv_data(true);
                FittingData.getInstance().Recv_DataFormat(readBytes);
                saveMic();
            } else {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_select);
        ButterKnife.bind(this);
        ToolbarHelper.initDefault(this, getString(R.string.manual_setting), getString(R.string.home), false);
        // Called only here and not in onResume, so returning to this screen does not trigger
        // another read.
        check_read_data();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so edits made in HearingAidSettingListActivity show
        // up on return.
        loadSettingList();
    }

    /**
     * Does nothing once FittingData reports data as received. With no socket, nothing is requested
     * and no message is shown.
     */
    private void check_read_data() {

        if (!FittingData.getInstance().get_recv_data()) {

            BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
            // read command: request the current fitting data from the device
            byte[] cmd_read = {0x66};
            if (bluetoothSocket != null)
                new BluetoothHelper.CommandWriteReadTask(bluetoothSocket, cmd_read, deviceReadListener).execute();

        }

    }

    private void sendCommand(SoundValue soundValue) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // Stored before the socket check, so when no socket exists the profile stays pending here
        // while the user is sent to device search.
        this.soundValue = soundValue;

        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket == null) {
            Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, DeviceSearchActivity.class);
            startActivity(intent);
        } else {
            progressDialog = Commons.getBluetoothSaveWaitDialog(this);
            progressDialog.show();
            // The mic gain and the four adjust calls below all update FittingData before
            // setDataFormat and get_send_data run.
            FittingData.getInstance().set_mic_gain(soundValue.getMic());

            // speaker level command
            byte cmd[] = {0x00, 0x00, 0x00};
            // Speaker values 0 to 5 each set only the first byte. Any other value leaves the
            // command as three 0x00 bytes, and it is still sent.
            if (soundValue.getSpkr() == 0) {
                cmd[0] = 0x06;
            } else if (soundValue.getSpkr() == 1) {
                cmd[0] = 0x08;
            } else if (soundValue.getSpkr() == 2) {
                cmd[0] = 0x0A;
            } else if (soundValue.getSpkr() == 3) {
                cmd[0] = 0x0C;
            } else if (soundValue.getSpkr() == 4) {
                cmd[0] = 0x0E;
            } else if (soundValue.getSpkr() == 5) {
                cmd[0] = 0x0F;
            }
            if (bluetoothSocket != null)
                new BluetoothHelper.DataSendTask(bluetoothSocket, cmd, this).execute();

            FittingData.getInstance().adjust_volume( soundValue.getVolume());
            FittingData.getInstance().adjust_low(soundValue.getBass());
            FittingData.getInstance().adjust_mid(soundValue.getMid());
            FittingData.getInstance().adjust_high(soundValue.getTreble());

            FittingData.getInstance().setDataFormat();
            new BluetoothHelper.DataSendTask(bluetoothSocket, FittingData.getInstance().get_send_data(), this).execute();

        }
    }

    /**
     * Clears the container and adds one item view per stored row. When the table is empty, the
     * whole saved-list section is hidden instead.
     */
    private void loadSettingList() {
        DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
        SoundValueDao soundValueDao = daoSession.getSoundValueDao();

        List<SoundValue> list = soundValueDao.loadAll();
        llSaveInfo.removeAllViews();
        if (!list.isEmpty()) {
            llHearingSaveList.setVisibility(View.VISIBLE);
            for (SoundValue item : list) {
                HearingAidSettingListItemView itemView = new HearingAidSettingListItemView(this, llSaveInfo);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the row that setTag attaches below, so each click sends
                        // the profile of the item that was tapped.
                        SoundValue value = (SoundValue) v.getTag();
                        sendCommand(value);
                    }
                });
                itemView.setItem(item, false);
                itemView.setTag(item);
                llSaveInfo.addView(itemView);
            }
        } else {
            llHearingSaveList.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnSelect)
    void onSelectClick() {

        Intent intent = new Intent(this, SimpleManualActivity.class);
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


    @Override
    public void onPass() {

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Resends only what get_send_data holds, which is the buffer from the last setDataFormat. The
     * speaker command is not sent again.
     */
    private void retry_command() {
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket != null)
            new BluetoothHelper.DataSendTask(bluetoothSocket, FittingData.getInstance().get_send_data(), this).execute();
    }

    /**
     * Closes the current socket if it is connected and clears ConnectedDevice. It then saves the
     * new device's address and name in preferences and starts an asynchronous connect, whose
     * result goes to deviceConnectListener.
     */
    private void connectDevice(BluetoothDevice bluetoothDevice) {

        BluetoothSocket ctrlSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (ctrlSocket != null && ctrlSocket.isConnected()) {
            try {
                ctrlSocket.close();
            } catch (IOException e) {
            }
        }
        // Cleared even if close threw, so nothing uses the old socket while the new connection is
        // pending.
        ConnectedDevice.getInstance().setBluetoothSocket(null);
        ConnectedDevice.getInstance().setBluetoothDevice(null);

        SettingPreference pref = SettingPreference.getInstance(this);
        pref.setDeviceMacAddress(bluetoothDevice.getAddress());
        pref.setDeviceName(DeviceSearchActivity.get_bt_alias(bluetoothDevice));
        ConnectedDevice.getInstance().setBluetoothDevice(bluetoothDevice);
        new BluetoothHelper.DeviceConnectTask(bluetoothDevice, deviceConnectListener).execute();
    }

    /**
     * Connects to the first paired device whose address equals the stored one. If no address is
     * stored or no paired device matches, control falls through to onDisconnected.
     */
    private void connectCheck() {
        SettingPreference preference = SettingPreference.getInstance(HearingAidSelectActivity.this);
        if (!TextUtils.isEmpty(preference.getDeviceMacAddress())) {

            for (Iterator<BluetoothDevice> i = bluetoothHelper.getPairedDevices().iterator(); i.hasNext(); ) {
                BluetoothDevice bluetoothDevice = i.next();
                // compareTo returning 0 requires an exact, case-sensitive match: for example, a
                // stored "AA:BB" would not match "aa:bb".
                if (preference.getDeviceMacAddress().compareTo(bluetoothDevice.getAddress()) == 0) {
                    // 페어링된 디바이스인 경우 연결
                    connectDevice(bluetoothDevice);
                    return;
                }
            }
        }
        onDisconnected();
    }

    @Override
    public void onReset() {

        if (progressDialog != null) {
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
     * Reports the save, copies the pending profile's volume, bass, mid and treble into
     * preferences, and then clears the pending profile.
     */
    @Override
    public void onSuccess(byte[] readBytes) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        Toast.makeText(this, R.string.save_complete, Toast.LENGTH_SHORT).show();
        if (soundValue != null) {
            SettingPreference preference = SettingPreference.getInstance(this);
            preference.setVolume(soundValue.getVolume());
            preference.setBass(soundValue.getBass());
            preference.setMid(soundValue.getMid());
            preference.setTreble(soundValue.getTreble());

            soundValue = null;
        }
        // Runs on every success, even when no profile is pending.
        SettingPreference.getInstance(this).setLocationSetting(0);
    }

    /**
     * The toast and the switch to device search happen at once. The failure alert is shown 5000 ms
     * later, against this activity, after the wait dialog is cancelled.
     */
    @Override
    public void onFailure() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(HearingAidSelectActivity.this);
                String message = getString(R.string.dialog_apply_fail_msg);
                builder.setMessage(message);
                String okText = getString(R.string.find_id_ok);
                builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                }); //확인버튼
                builder.show();

            }
        }, 5000);



        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDisconnected() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Stores the mic gain as read back from FittingData. It is called after a valid read has been
     * parsed.
     */
    public void saveMic() {
        SettingPreference preference = SettingPreference.getInstance(this);

        preference.setMic(FittingData.getInstance().read_mic_gain());
    }

}
