/*
 * Lets the user pick one of four equalizer presets, highlights the chosen button and sends that
 * preset's one-byte command over the connected Bluetooth socket. A click sets eqType and the
 * highlight at once, but this activity writes eqType to SettingPreference only in onPass, after
 * the device answers. loadEqSetting reads the preference back to restore the highlight when the
 * screen opens, and again after onFailure, onDisconnected or a missing socket. A progress dialog
 * stays up from the send until a listener callback closes it.
 */
package com.selranix.orangeaidhearingaid.main.menu.eq;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothHelper;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceCommandListener;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;

import java.util.List;

public class EqSettingActivity extends FontProgressActivity implements OnDeviceCommandListener {

    public static class EqSettingType {
        public static final int NONE = 0;
        public static final int BASS = 1;
        public static final int TREBLE = 2;
        public static final int TROT = 3;
        public static final int GAYO = 4;
    }

    /**
     * The id order fixes the index mapping: btnBassBoost is 0 and btnGayo is 3.
     */
    @BindViews({R.id.btnBassBoost, R.id.btnTrebleBoost, R.id.btnTrot, R.id.btnGayo})
    List<FrameLayout> buttonList;
    /**
     * The type last clicked, which may not yet be confirmed by the device; it differs from the
     * stored preference until onPass runs.
     */
    private int eqType = EqSettingType.NONE;

    /**
     * At most one dialog is kept: sendCommand and every callback cancel it and set it to null.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        // Binding must come before loadEqSetting, which reads buttonList.
        ButterKnife.bind(this);
        ToolbarHelper.initDefault(this, getString(R.string.eq_setting_title), getString(R.string.home), false);
        loadEqSetting();
    }

    /**
     * Clears every highlight, then marks the stored type's button; for example, a stored TROT (3)
     * selects buttonList.get(2), and a stored NONE leaves all four cleared.
     */
    private void loadEqSetting() {
        eqType = SettingPreference.getInstance(this).getEqSetting();
        for(FrameLayout layout : buttonList) {
            layout.setSelected(false);
        }
        if(eqType != EqSettingType.NONE) {
            buttonList.get(eqType - 1).setSelected(true);
        }
    }

    // Each EQ type maps to a single device command byte.
    private void saveSetting() {
        // For NONE or any other value no case matches, so nothing is sent, no dialog opens and the
        // preference stays unchanged.
        switch (eqType) {
            case EqSettingType.BASS:
                sendCommand((byte) 4);
                break;
            case EqSettingType.TREBLE:
                sendCommand((byte) 5);
                break;
            case EqSettingType.TROT:
                sendCommand((byte) 6);
                break;
            case EqSettingType.GAYO:
                sendCommand((byte) 7);
                break;
        }
    }

    private void sendCommand(byte cmd) {
        // Closes any dialog left from an earlier click so that two do not stack.
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // The device command is a single byte.
        byte[] cmds = {0};
        cmds[0] = cmd;

        BluetoothSocket socket = ConnectedDevice.getInstance().getBluetoothSocket();
        // With no socket, nothing is sent, and eqType and the highlight go back to the type the
        // preference keeps.
        if(socket != null) {
            progressDialog = Commons.getBluetoothSaveWaitDialog(this);
            progressDialog.show();
            // This activity is passed as the listener, and its callbacks below close the dialog.
            new BluetoothHelper.DataSendTask(socket, cmds, this)
                    .execute();
        } else {
            loadEqSetting();
            Toast.makeText(EqSettingActivity.this,
                    R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @OnClick(R.id.btnBassBoost)
    void onBassBoostClick() {
        // The highlight changes before the device answers. onFailure, onDisconnected and a missing
        // socket restore it from the preference.
        eqType = EqSettingType.BASS;
        for(FrameLayout layout : buttonList) {
            layout.setSelected(false);
        }
        // BASS is 1, so this is index 0, the first bound button.
        FrameLayout layout = buttonList.get(eqType - 1);
        // Every button was just cleared, so this toggle always ends with the button selected.
        layout.setSelected(!layout.isSelected());
        saveSetting();
    }

    @OnClick(R.id.btnTrebleBoost)
    void onTrebleBoostClick() {
        eqType = EqSettingType.TREBLE;
        for(FrameLayout layout : buttonList) {
            layout.setSelected(false);
        }
        // Same steps as for bass; TREBLE (2) maps to index 1 and sends byte 5.
        FrameLayout layout = buttonList.get(eqType - 1);
        layout.setSelected(!layout.isSelected());
        saveSetting();
    }

    @OnClick(R.id.btnTrot)
    void onTrotClick() {
        eqType = EqSettingType.TROT;
        for(FrameLayout layout : buttonList) {
            layout.setSelected(false);
        }
        // TROT (3) maps to index 2 and sends byte 6.
        FrameLayout layout = buttonList.get(eqType - 1);
        layout.setSelected(!layout.isSelected());
        saveSetting();
    }

    @OnClick(R.id.btnGayo)
    void onGayoClick() {
        eqType = EqSettingType.GAYO;
        for(FrameLayout layout : buttonList) {
            layout.setSelected(false);
        }
        // GAYO (4) maps to index 3, the last bound button, and sends byte 7.
        FrameLayout layout = buttonList.get(eqType - 1);
        layout.setSelected(!layout.isSelected());
        saveSetting();
    }

    @Override
    public void onPass() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        SettingPreference.getInstance(this).setEqSetting(eqType);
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

        // Restores the highlight to the stored type before the search screen opens.
        loadEqSetting();

        Toast.makeText(EqSettingActivity.this,
                R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT)
                .show();

        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDisconnected() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        loadEqSetting();

        Toast.makeText(EqSettingActivity.this,
                R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT)
                .show();

        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }
}
