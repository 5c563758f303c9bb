/*
 * Runs a three-step hearing test over Bluetooth, turns the answers into hearing-aid settings, and
 * then stores and uploads them. Each step plays a tone through play() and waits for Yes, No or
 * Retry. After a send completes, onPass moves the screen from a PLAY state to the matching STOP
 * state two seconds later, and the button handlers then raise the level or advance settingState
 * and playStepState. Heard levels collect in volumeArray and loud levels in maxVolumeArray. After
 * the third step, saveSetting maps them to a speaker byte and FittingData gains and sends both,
 * and a later onSuccess callback opens the side and location dialogs. Their onClick writes a
 * SoundValue row and calls saveFittingData, while onReset drives reconnection through
 * connectCheck, connectDevice and deviceConnectListener, which resends the current FittingData
 * packet.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.api.FitingSettingApi;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.Consts;
import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.FittingData;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.BluetoothHelper;
import com.selranix.orangeaidhearingaid.common.bluetooth.ConnectedDevice;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceCommandListener;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceConnectListener;
import com.selranix.orangeaidhearingaid.dialog.BaseDialog;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.DaoSession;
import com.selranix.orangeaidhearingaid.model.FitingResult;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.model.SoundValueDao;
import com.selranix.orangeaidhearingaid.model.SoundValueLocal;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;
import com.selranix.orangeaidhearingaid.view.InputLocationDialog;
import com.selranix.orangeaidhearingaid.view.SelectLeftOrRightDialog;
import com.selranix.orangeaidhearingaid.view.SelectSavedLocationDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnDeviceCommandListener so that each DataSendTask started here reports back through
 * onPass, onReset, onSuccess, onFailure or onDisconnected. It implements View.OnClickListener so
 * that the buttons of the dialogs built in completeSetting and onClick land in onClick.
 */
public class AutoSettingActivity extends FontProgressActivity implements OnDeviceCommandListener, View.OnClickListener {
    private static final String TAG = ManualSettingActivity.class.getSimpleName();

    private static String[] commands={"t0", "t1", "t2"};
    /**
     * Tones for the first check of each step, indexed by playStepState. play compares the tone
     * with FittingTone[2] to decide whether the heard-level byte comes from HeardVol2 instead of
     * HeardVol.
     */
    private static final byte[] FittingTone = {10, 11, 12};
    /**
     * Tones for the second (loud) check of each step, indexed by playStepState. play compares the
     * tone with FittingTone2[2] to pick LoudVol2 over LoudVol.
     */
    private static final byte[] FittingTone2 = {13, 14, 15};
    /**
     * Volume bytes for first-check plays, indexed by the heard level. onNoClick stops raising that
     * level at MAX_VOLUME1 (5), so only indexes 0 to 5 of these eight entries are reached; for
     * example, level 2 plays byte 8.
     */
    private static final byte[] HeardVol = {4, 6, 8, 10, 12, 14, 16, 18};
    /**
     * Volume bytes for loud plays, indexed by the loud level. onNoClick plays at most level
     * MAX_VOLUME2 (4), the last index here; for example, level 1 plays byte 17.
     */
    private static final byte[] LoudVol = {15, 17, 19, 21, 23};
    /**
     * Used instead of HeardVol only when the tone is FittingTone[2], that is, in the third step's
     * first check; for example, level 3 plays byte 11.
     */
    private static final byte[] HeardVol2 = {5, 7, 9, 11, 13, 15, 17, 19};
    /**
     * Used instead of LoudVol only when the tone is FittingTone2[2], the third step's loud check.
     */
    private static final byte[] LoudVol2 = {17, 19, 21, 23, 25};

    /**
     * The last command sent, kept so that onRetryClick can replay it unchanged. These three fields
     * are static, so they are shared by every instance of the activity in the process, and each
     * start, yes or no path assigns all three before calling play.
     */
    private static byte current_play = 0;
    private static int current_vol =0;
    private static boolean is_loud = false;

    /**
     * Heard and loud levels both start here. MAX_VOLUME1 caps the heard level at 5. MAX_VOLUME2
     * caps the level actually played in the loud check at 4, and a No at 4 records 5 instead of
     * playing it.
     */
    private static int MIN_VOLUME = 0;
    private static int MAX_VOLUME1 = 5;
    private static int MAX_VOLUME2 = 4;

    /**
     * The dialog currently shown from completeSetting or onClick. onClick tests its runtime type
     * to decide which step of the save flow a button press belongs to.
     */
    private BaseDialog baseDialog;
    /**
     * Set in onClick, either from the boolean tag of the left/right dialog or from a saved
     * SoundValueLocal, and stored on the SoundValue row. getDirection turns it into "L" or "R" for
     * the upload.
     */
    private String leftOrRight = "";
    private String location = "";
    /**
     * Null until soundValueToJson runs. It then holds the millisecond timestamp of the last row
     * serialized, which onResponse stores as created_at after an HTTP 200.
     */
    private String ver=null;

    @BindView(R.id.ivProgressState)
    TextView ivProgressState;
    private TextView tvCenterTitle;
    @BindView(R.id.ivStateIcon)
    ImageView ivStateIcon;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.btnStart)
    Button btnStart;
    @BindView(R.id.btnYes)
    Button btnYes;
    @BindView(R.id.btnNo)
    Button btnNo;

    /**
     * At most one wait dialog is referenced at a time. Each path that shows a new one first
     * cancels and clears the old one, and the command callbacks close it.
     */
    private ProgressDialog progressDialog;
    private BluetoothHelper bluetoothHelper = new BluetoothHelper();

    /**
     * Drives which views updateState shows, how the Yes/No/Retry handlers and onPass react, and
     * whether onDestroy sends enable_Ha.
     */
    private SettingState settingState = SettingState.START;
    /**
     * The current step: 0, 1 or 2 (PlayStepState.T0 to T2). It is the key into both level arrays
     * and the index into the tone tables, and it only increases.
     */
    private int playStepState = 0;

    /**
     * Per-step heard level, from 0 to 5. It is raised by No in the first check and frozen when Yes
     * is pressed or when 5 is reached.
     */
    private SparseIntArray volumeArray = new SparseIntArray();
    /**
     * Per-step loud level, from 0 to 5. It is raised by No in the second check; 5 is written only
     * when No is pressed at level 4, and it is never played.
     */
    private SparseIntArray maxVolumeArray = new SparseIntArray();

    /**
     * One-byte commands: disable_Ha is sent when the test starts, and enable_Ha when the activity
     * is destroyed mid-test.
     */
    private byte[] disable_Ha = {2};
    private byte[] enable_Ha = {3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_setting);
        ButterKnife.bind(this);

        Toolbar toolbar = ToolbarHelper.initDefault(this, getString(R.string.auto_setting), getString(R.string.back), true);
        if (toolbar != null) {
            tvCenterTitle = toolbar.findViewById(R.id.tvCenterTitle);
        }

        // Every step starts at the lowest level, so a step's first tone plays at index 0 and
        // saveSetting's min/max reads a defined value for all three keys.
        volumeArray.put(PlayStepState.T0, MIN_VOLUME);
        volumeArray.put(PlayStepState.T1, MIN_VOLUME);
        volumeArray.put(PlayStepState.T2, MIN_VOLUME);

        maxVolumeArray.put(PlayStepState.T0, MIN_VOLUME);
        maxVolumeArray.put(PlayStepState.T1, MIN_VOLUME);
        maxVolumeArray.put(PlayStepState.T2, MIN_VOLUME);

        // The activity opens in START, where only the Start button is visible.
        updateState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only a run left between Start and END sends enable_Ha, pairing with the disable_Ha sent
        // by onStartClick.
        if(settingState != SettingState.START && settingState != SettingState.END) {
            BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
            if (bluetoothSocket != null) {
                new BluetoothHelper.DataSendTask(bluetoothSocket, enable_Ha, this).execute();
            }
        }
    }

    /**
     * Maps settingState to the screen. PLAY states show the progress text and hide every button,
     * so nothing can be pressed until onPass switches to the STOP state, which shows Retry, Yes
     * and No. END and unknown states change nothing, so the last screen stays while the save
     * dialogs run. The title shows playStepState + 1, so steps 0 to 2 appear as 1 to 3.
     */
    private void updateState() {
        switch(settingState) {
            case START:
                tvState.setText(R.string.auto_setting_start_state);
                ivStateIcon.setImageResource(R.drawable.img01);
                ivProgressState.setVisibility(View.GONE);
                btnRetry.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
                btnYes.setVisibility(View.GONE);
                btnNo.setVisibility(View.GONE);
                break;
            case FIRST_CHECK_PLAY:
                tvCenterTitle.setText(String.format(getString(R.string.auto_setting_step), playStepState + 1));
                tvState.setText(R.string.auto_setting_first_state);
                ivStateIcon.setImageResource(R.drawable.img02);
                ivProgressState.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);
                btnYes.setVisibility(View.GONE);
                btnNo.setVisibility(View.GONE);
                break;
            case FIRST_CHECK_STOP:
                tvCenterTitle.setText(String.format(getString(R.string.auto_setting_step), playStepState + 1));
                tvState.setText(R.string.auto_setting_first_state);
                ivStateIcon.setImageResource(R.drawable.img03);
                ivProgressState.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                btnStart.setVisibility(View.GONE);
                btnYes.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.VISIBLE);
                break;
            case SECOND_CHECK_PLAY:
                tvCenterTitle.setText(String.format(getString(R.string.auto_setting_step), playStepState + 1));
                tvState.setText(R.string.auto_setting_second_state);
                ivStateIcon.setImageResource(R.drawable.img02);
                ivProgressState.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                btnStart.setVisibility(View.GONE);
                btnYes.setVisibility(View.GONE);
                btnNo.setVisibility(View.GONE);
                break;
            case SECOND_CHECK_STOP:
                tvCenterTitle.setText(String.format(getString(R.string.auto_setting_step), playStepState + 1));
                tvState.setText(R.string.auto_setting_second_state);
                ivStateIcon.setImageResource(R.drawable.img03);
                ivProgressState.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                btnStart.setVisibility(View.GONE);
                btnYes.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a two-byte command (tone, volume byte) and sends it. The volume byte comes from one
     * of four tables chosen by is_loud and by whether the tone is the third step's tone. Example:
     * play(FittingTone[1], 2, false) sends {11, HeardVol[2]} = {11, 8}, and play(FittingTone2[2],
     * 1, true) sends {15, LoudVol2[1]} = {15, 19}.
     */
    private void play(byte tone, int vol, boolean is_loud){
        byte[] play_cmd={0,0};
        play_cmd[0] = tone;
        // The parameter shadows the static is_loud field; callers pass that field, so both hold
        // the same value.
        if(is_loud){
            if(tone == FittingTone2[2]) play_cmd[1] = LoudVol2[vol];
            else play_cmd[1] = LoudVol[vol];
        }else{
            if(tone == FittingTone[2]) play_cmd[1] = HeardVol2[vol];
            else play_cmd[1] = HeardVol[vol];
        }

        // With no socket nothing is sent, so this call triggers no onPass, and the screen is not
        // moved from PLAY to STOP.
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket != null) {
            new BluetoothHelper.DataSendTask(bluetoothSocket, play_cmd, this).execute();
        }
    }

    @OnClick(R.id.btnStart)
    void onStartClick() {
        // Start is visible only in START, which is set only at creation, so playStepState is still
        // 0 here and the title reads step 1.
        tvCenterTitle.setText(String.format(getString(R.string.auto_setting_step), playStepState + 1));
        settingState = SettingState.FIRST_CHECK_PLAY;
        updateState();

        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket != null) {
            // disable_Ha is queued before the first tone.
            new BluetoothHelper.DataSendTask(bluetoothSocket, disable_Ha, this).execute();
        }

        try {
            // Blocks the UI thread for 500 ms between the disable_Ha send and the first tone.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The command is recorded in the static fields before it is played, so that Retry can
        // resend exactly this tone and level.
        current_play = FittingTone[PlayStepState.T0];
        current_vol = 0;
        is_loud = false;

        play(FittingTone[PlayStepState.T0], 0, false);
    }

    /**
     * Retry is visible only in the two STOP states. It returns the screen to the matching PLAY
     * state and resends the recorded command without changing any level, so onPass brings back the
     * same question.
     */
    @OnClick(R.id.btnRetry)
    void onRetryClick() {
        if(settingState == SettingState.FIRST_CHECK_STOP) {
            settingState = SettingState.FIRST_CHECK_PLAY;
        } else if(settingState == SettingState.SECOND_CHECK_STOP) {
            settingState = SettingState.SECOND_CHECK_PLAY;
        }
        updateState();

        play(current_play, current_vol, is_loud);
    }

    /**
     * Yes in the first check freezes the heard level and starts the loud check. Yes in the second
     * check freezes the loud level and either moves to the next step or, after step 2, computes
     * and sends the settings.
     */
    @OnClick(R.id.btnYes)
    void onYesClick() {
        if(settingState == SettingState.FIRST_CHECK_STOP) {
            // maxVolumeArray for a step is written only during that step's second check, so this
            // reads 0 and the loud check always starts at level 0.
            int vol = maxVolumeArray.get(playStepState);

            settingState = SettingState.SECOND_CHECK_PLAY;
            updateState();

            current_play = FittingTone2[playStepState];
            current_vol = vol;
            is_loud = true;

            play(current_play, current_vol, is_loud);
        } else if(settingState == SettingState.SECOND_CHECK_STOP) {
            // Step 2 (T2) is the last, so a Yes there ends the test instead of advancing.
            if (playStepState + 1 > PlayStepState.T2) {
                saveSetting();
                return;
            }
            // Moves to the next step's first check at level 0. That step's heard level also still
            // holds 0 from onCreate.
            playStepState++;
            settingState = SettingState.FIRST_CHECK_PLAY;
            updateState();

            int vol = maxVolumeArray.get(playStepState);
            maxVolumeArray.put(playStepState, vol);

            current_play = FittingTone[playStepState];
            current_vol = 0;
            is_loud = false;

            play(current_play, current_vol, is_loud);
        }
    }

    /**
     * No means the tone should be raised. In the first check, the heard level goes up by one until
     * it would pass MAX_VOLUME1; in the second check, the loud level goes up until it would pass
     * MAX_VOLUME2, after which the step ends as if Yes had been pressed.
     */
    @OnClick(R.id.btnNo)
    void onNoClick() {
        if(settingState == SettingState.FIRST_CHECK_STOP) {
            int volume = volumeArray.get(playStepState);
            // Example: at level 5, 5 + 1 > 5, so the step jumps to the loud check and volumeArray
            // keeps 5. At level 2, the level becomes 3 and the same tone is replayed with
            // HeardVol[3] = 10, or HeardVol2[3] = 11 for step 2.
            if (volume + 1 > MAX_VOLUME1) {
                settingState = SettingState.SECOND_CHECK_PLAY;
                updateState();

                current_play = FittingTone2[playStepState];
                current_vol = 0;
                is_loud = true;

                play(current_play, current_vol, is_loud);

                return;
            }

            // The level is stored before it is played, so the array always holds the level of the
            // last tone sent in this check.
            volumeArray.put(playStepState, volume + 1);
            settingState = SettingState.FIRST_CHECK_PLAY;
            updateState();

            current_play = FittingTone[playStepState];
            current_vol = volume + 1;
            is_loud = false;

            play(current_play, current_vol, is_loud);
        } else if(settingState == SettingState.SECOND_CHECK_STOP) {
            // Example: at loud level 2, No stores 3 and replays with LoudVol[3] = 21. At level 4,
            // 4 + 1 > 4, so 5 is stored and the step ends without playing level 5.
            int volume = maxVolumeArray.get(playStepState);
            if (volume + 1 > MAX_VOLUME2) {
                if (playStepState + 1 > PlayStepState.T2) {
                    // On the last step, 5 is stored as the loud level and the test ends.
                    // saveSetting maps a loud level of 5 to speaker byte 15.
                    maxVolumeArray.put(playStepState, volume + 1);
                    saveSetting();
                    return;
                }
                maxVolumeArray.put(playStepState, volume + 1);
                playStepState++;

                settingState = SettingState.FIRST_CHECK_PLAY;
                updateState();

                current_play = FittingTone[playStepState];
                current_vol = 0;
                is_loud = false;

                play(current_play, current_vol, is_loud);

                return;
            }

            maxVolumeArray.put(playStepState, volume + 1);
            settingState = SettingState.SECOND_CHECK_PLAY;
            updateState();

            current_play = FittingTone2[playStepState];
            current_vol = volume + 1;
            is_loud = true;

            play(current_play, current_vol, is_loud);
        }
    }

    /**
     * Runs after the last answer. It reduces the three heard levels and three loud levels to min,
     * max and spread, picks a branch of fixed tables from them, writes mic gain, volume and three
     * band gains into FittingData, and records mic and speaker in SettingPreference. It then sends
     * cmd_auto, waits one second, and sends FittingData's packet.
     */
    private void saveSetting() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // This dialog stays up until a command callback (onPass, onSuccess, onFailure, onReset or
        // onDisconnected) cancels it.
        progressDialog = Commons.getBluetoothCommandWaitDialog(this);
        progressDialog.show();


        int min_hear =0;
        int max_hear=0;
        int max_min_hear=0;
        int min_loud=0;
        int max_loud=0;

        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();

        // Heard levels run from 0 to 5, so min_hear, max_hear and their difference all fall
        // between 0 and 5.
        min_hear= Math.min(Math.min(volumeArray.get(PlayStepState.T0), volumeArray.get(PlayStepState.T1)), volumeArray.get(PlayStepState.T2));
        max_hear= Math.max(Math.max(volumeArray.get(PlayStepState.T0), volumeArray.get(PlayStepState.T1)), volumeArray.get(PlayStepState.T2));
        max_min_hear=max_hear-min_hear;

        // Only byte 0 is assigned below; bytes 1 and 2 are sent as 0.
        byte[] cmd_auto = {0,0,0};

        // Loud levels run from 0 to 5, where 5 means No was pressed at level 4.
        min_loud = Math.min(Math.min(maxVolumeArray.get(PlayStepState.T0), maxVolumeArray.get(PlayStepState.T1)), maxVolumeArray.get(PlayStepState.T2));
        max_loud = Math.max(Math.max(maxVolumeArray.get(PlayStepState.T0), maxVolumeArray.get(PlayStepState.T1)), maxVolumeArray.get(PlayStepState.T2));

        SettingPreference settingPreference=SettingPreference.getInstance(this);
        // Wide spread between steps: derive the settings from the highest levels, otherwise from the lowest
        if(max_min_hear > 2){
            // Loud level to speaker byte: 0→6, 1→8, 2→10, 3→12, 4→14, 5→15. Each level from 0 to 5
            // is covered, so byte 0 is always set.
            if(max_loud == 0)
                cmd_auto[0] = 6;
            else if(max_loud == 1)
                cmd_auto[0] = 8;
            else if(max_loud == 2)
                cmd_auto[0] = 10;
            else if(max_loud == 3)
                cmd_auto[0] = 12;
            else if(max_loud == 4)
                cmd_auto[0] = 14;
            else if(max_loud == 5)
                cmd_auto[0] = 15;

            // Stores the loud level itself (0 to 5), not the byte sent in cmd_auto.
            settingPreference.setSpkr(max_loud);

            // With a spread above 2 and a minimum of at least 0, max_hear is at least 3, so the
            // branches for 5, 4 and 3 cover every case reaching here.
            if(max_hear == 5){
                if(max_loud == 5){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    // Each band's gain is looked up by that step's own heard level: step T0 sets
                    // low, T1 sets mid and T2 sets high. Example with heard levels {0, 5, 2}: low
                    // gets -9, mid gets 0 and high gets -5.
                    int[] gain_setting = {-9, -7, -5, -3, -1, 0};
                    FittingData.getInstance().adjust_volume(9);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(max_loud == 4){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {-10, -8, -6, -4, -2, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(max_loud == 3){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-10, -8, -6, -4, -2, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(max_loud == 2){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-8, -6, -4, -2, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(max_loud == 1){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-6, -4, -2, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(max_loud == 0){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-4, -2, 0, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
            }
            else if(max_hear == 4){
                if(max_loud == 5){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {-8, -6, -4, -2, 0, 0};
                    FittingData.getInstance().adjust_volume(6);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(max_loud == 4){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {-8, -6, -4, -2, 0, 0};
                    FittingData.getInstance().adjust_volume(9);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(max_loud == 3){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-8, -6, -4, -2, 0, 0};
                    FittingData.getInstance().adjust_volume(6);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(max_loud == 2){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-8, -6, -4, -2, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(max_loud == 1){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-6, -4, -2, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(max_loud == 0){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-4, -2, 0, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
            }
            else if(max_hear == 3){
                if(max_loud == 5){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {-6, -4, -2, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(max_loud == 4){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {-5, -3, -1, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(4);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(max_loud == 3){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-6, -4, -2, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(max_loud == 2){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-6, -4, -2, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(6);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(max_loud == 1){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-6, -4, -2, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(max_loud == 0){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {-4, -2, 0, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
            }

        }else {
            // Same speaker mapping as above, but driven by the lowest loud level when the heard
            // levels are close together.
            if(min_loud == 0)
                cmd_auto[0] = 6;
            else if(min_loud == 1)
                cmd_auto[0] = 8;
            else if(min_loud == 2)
                cmd_auto[0] = 10;
            else if(min_loud == 3)
                cmd_auto[0] = 12;
            else if(min_loud == 4)
                cmd_auto[0] = 14;
            else if(min_loud == 5)
                cmd_auto[0] = 15;

            settingPreference.setSpkr(min_loud);

            // A minimum heard level of 5 means all three steps are 5. Only entry 5 of each table
            // is read here, so every band gets the same gain.
            if(min_hear == 5){
                if(min_loud == 5){
                    // This case uses fixed band gains instead of a table, since all three heard
                    // levels are known to be 5.
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(-2);
                    FittingData.getInstance().adjust_mid(4);
                    FittingData.getInstance().adjust_high(0);

                }else if(min_loud ==4){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 0, 0, 0, 0, 12};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else{
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 0, 0, 12};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
            }
            else if(min_hear == 4){
                if(min_loud == 5){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 0, 0, 0, 0, 3};
                    FittingData.getInstance().adjust_volume(6);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 4){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 0, 0, 0, 0, 3};
                    FittingData.getInstance().adjust_volume(9);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 3){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 0, 0, 6};
                    FittingData.getInstance().adjust_volume(6);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 2){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 1){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else {
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 0, 0, 0};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
            }
            else if(min_hear == 3){
                if(min_loud == 5){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 0, 0, 0, 6, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 4){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 0, 0, 0, 6, 12};
                    FittingData.getInstance().adjust_volume(4);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 3){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 0, 6, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 2){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 0, 6, 12};
                    FittingData.getInstance().adjust_volume(6);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 1){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 0, 6, 12};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else {
                    FittingData.getInstance().set_mic_gain(33);
                    settingPreference.setMic(33);

                    // This table has eight entries, but the heard levels here are at most 5, so
                    // only indexes 3 to 5 are read.
                    int[] gain_setting = {0, 0, 0, 0, 6, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
            }
            else if(min_hear == 2){

                if(min_loud == 5){
                    FittingData.getInstance().set_mic_gain(18);
                    settingPreference.setMic(18);

                    int[] gain_setting = {0, 0, 0, 6, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 4){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 0, 0, 6, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 3){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 0, 0, 6, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 2){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 6, 12, 12};
                    FittingData.getInstance().adjust_volume(3);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 1){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 6, 12, 12};
                    FittingData.getInstance().adjust_volume(6);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else {
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 0, 6, 12, 12};
                    FittingData.getInstance().adjust_volume(12);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
            }
            else if(min_hear == 1){

                if(min_loud == 5){
                    FittingData.getInstance().set_mic_gain(12);
                    settingPreference.setMic(12);

                    int[] gain_setting = {0, 0, 6, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 4){
                    FittingData.getInstance().set_mic_gain(18);
                    settingPreference.setMic(18);

                    int[] gain_setting = {0, 0, 6, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 3){
                    FittingData.getInstance().set_mic_gain(18);
                    settingPreference.setMic(18);

                    int[] gain_setting = {0, 0, 6, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 2){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 0, 6, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 1){
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 6, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else {
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 0, 6, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(6);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
            }

            else if(min_hear == 0){
                if(min_loud == 5){
                    FittingData.getInstance().set_mic_gain(6);
                    settingPreference.setMic(6);

                    int[] gain_setting = {0, 6, 12, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);
                }
                else if(min_loud == 4){
                    FittingData.getInstance().set_mic_gain(12);
                    settingPreference.setMic(12);

                    int[] gain_setting = {0, 6, 12, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 3){
                    FittingData.getInstance().set_mic_gain(12);
                    settingPreference.setMic(12);

                    int[] gain_setting = {0, 6, 12, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 2){
                    FittingData.getInstance().set_mic_gain(18);
                    settingPreference.setMic(18);

                    int[] gain_setting = {0, 6, 12, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else if(min_loud == 1){
                    FittingData.getInstance().set_mic_gain(24);
                    settingPreference.setMic(24);

                    int[] gain_setting = {0, 6, 12, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }
                else {
                    FittingData.getInstance().set_mic_gain(30);
                    settingPreference.setMic(30);

                    int[] gain_setting = {0, 6, 12, 12, 12, 12};
                    FittingData.getInstance().adjust_volume(0);
                    FittingData.getInstance().adjust_low(gain_setting[volumeArray.get(0)]);
                    FittingData.getInstance().adjust_mid(gain_setting[volumeArray.get(1)]);
                    FittingData.getInstance().adjust_high(gain_setting[volumeArray.get(2)]);

                }

            }
        }

        // The speaker byte is sent before the FittingData packet. Its completion reaches onPass or
        // onSuccess like any other send.
        if (bluetoothSocket != null) {
            new BluetoothHelper.DataSendTask(bluetoothSocket, cmd_auto, this).execute();
        }

        // Blocks the UI thread for one second between queuing cmd_auto and building the
        // FittingData packet.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Runs after all gain adjustments above, so the packet from get_send_data reflects them.
        FittingData.getInstance().setDataFormat();

        if (bluetoothSocket != null) {
            new BluetoothHelper.DataSendTask(bluetoothSocket, FittingData.getInstance().get_send_data(), this).execute();
        }

        // From END on, onPass schedules no PLAY→STOP transition, updateState leaves the screen as
        // it is, and onDestroy no longer sends enable_Ha.
        settingState = SettingState.END;
    }

    /**
     * Starts the save flow with one of two first dialogs, chosen by Consts.IMPROVE_LOCATION. This
     * activity is passed as the click listener, so both dialogs report to onClick.
     */
    private void completeSetting() {
        if (Consts.IMPROVE_LOCATION) {
            baseDialog = new SelectSavedLocationDialog(this, this, true);
            baseDialog.show();
        } else {
            baseDialog = new SelectLeftOrRightDialog(this, this);
            baseDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles buttons from the save-flow dialogs. Cancel only dismisses the dialog. The
        // next/save button either advances from the left/right dialog to location input, or, from
        // either location dialog, writes the result row and starts the upload.
        switch (view.getId()) {
            case R.id.btn_dialog_cancel:
                baseDialog.dismiss();
                break;
            case R.id.btn_dialog_nextOrSave: {
                if (baseDialog instanceof SelectLeftOrRightDialog) {
                    // The tag is compared with Boolean true: true selects the first side string,
                    // and any other value selects the second.
                    if (view.getTag().equals(true)) {
                        leftOrRight = "좌";
                    } else {
                        leftOrRight = "우";
                    }
                    baseDialog.dismiss();

                    baseDialog = new InputLocationDialog(this, this);
                    baseDialog.show();
                } else if (baseDialog instanceof InputLocationDialog || baseDialog instanceof SelectSavedLocationDialog) {
                    baseDialog.dismiss();

                    // Captured once so that the row id below comes from this moment.
                    Date today = new Date();
                    int t0 = volumeArray.get(PlayStepState.T0);
                    int t1 = volumeArray.get(PlayStepState.T1);
                    int t2 = volumeArray.get(PlayStepState.T2);

                    int maxT0 = maxVolumeArray.get(PlayStepState.T0);
                    int maxT1 = maxVolumeArray.get(PlayStepState.T1);
                    int maxT2 = maxVolumeArray.get(PlayStepState.T2);

                    SettingPreference.getInstance(this).setLocationSetting(0);

                    DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
                    SoundValueDao dao = daoSession.getSoundValueDao();

                    // baseDialog still refers to the dialog dismissed above, so this test still
                    // tells a saved-location pick from a newly typed location.
                    if (baseDialog instanceof SelectSavedLocationDialog) {
                        SoundValueLocal soundValueLocal = (SoundValueLocal) view.getTag();
                        leftOrRight = soundValueLocal.getLeftOrRight();
                        location = soundValueLocal.getSettingLocation();
                        // An id of 0 means the picked entry has no stored row, so nothing is
                        // replaced. Otherwise, the first stored row with the same id is deleted
                        // before the new row is inserted.
                        if (soundValueLocal.getId() != 0) {
                            List<SoundValue> soundValueList = dao.loadAll();
                            if (soundValueList != null && soundValueList.size() > 0) {
                                for (SoundValue soundValue : soundValueList) {
                                    if (soundValue.getId() != null && soundValueLocal.getId() != 0 && soundValue.getId().longValue() == soundValueLocal.getId()) {
                                        dao.delete(soundValue);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // The location dialog passes its text as the view tag; String.valueOf
                        // turns a null tag into "null".
                        location = String.valueOf(view.getTag());
                    }

                    // Mic and speaker are read back from the preferences that saveSetting has just
                    // written, so the row carries the values sent to the device.
                    SoundValue soundValue = new SoundValue(0, t0, maxT0, t1, maxT1, t2, maxT2, SettingPreference.getInstance(this).getMic(), SettingPreference.getInstance(this).getSpkr());
                    // The row id is the current time in milliseconds.
                    soundValue.setId(today.getTime());
                    soundValue.setLeftOrRight(leftOrRight);
                    soundValue.setSettingLocation(location);
                    progressDialog = Commons.getBluetoothSaveWaitDialog(this);
                    progressDialog.show();

                        // The FittingData getters return the values as set by saveSetting's adjust
                        // calls.
                        soundValue.setVolume(FittingData.getInstance().get_sidetone_vol());
                        soundValue.setBass(FittingData.getInstance().get_low_vol());
                        soundValue.setMid(FittingData.getInstance().get_mid_vol());
                       soundValue.setTreble(FittingData.getInstance().get_high_vol());

                    // A result below 1 counts as a failed insert. The activity then finishes
                    // without uploading, and the save wait dialog shown above is left open.
                    long result = dao.insert(soundValue);
                    if (result < 1) {
                        Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // The upload is asynchronous, so the preferences below are written before
                        // any response arrives, and finishing the activity is left to the upload
                        // callbacks.
                        saveFittingData(dao);
                        SettingPreference.getInstance(this).setLocationSetting(0);
                        SettingPreference settingPreference = SettingPreference.getInstance(this);
                        settingPreference.setVolume(FittingData.getInstance().get_sidetone_vol());
                        settingPreference.setBass(FittingData.getInstance().get_low_vol());
                        settingPreference.setMid(FittingData.getInstance().get_mid_vol());
                        settingPreference.setTreble(FittingData.getInstance().get_high_vol());
                    }
                }
            }
            break;
        }
    }

    /**
     * Uploads every stored row, after trimming, as one JSON array. Only HTTP 200 updates
     * created_at and shows the success message, but any response or failure closes the save wait
     * dialog and the activity.
     */
    public void saveFittingData(SoundValueDao dao){

        // The stored access token is passed as-is to saveFitSettings.
        String token = SettingPreference.getInstance(this).getAccessToken();
        JsonArray fittings = FittingsDataJson(dao);

        JsonObject req_fittings=new JsonObject();
        // Gson turns the array into JSON text, which is stored as a string property and read back
        // on the next line. The request is therefore just the JSON text of the array.
        req_fittings.addProperty("fittings",  new Gson().toJson(fittings));

        String request = req_fittings.get("fittings").getAsString();

        startProgress();
        FitingSettingApi api=ServiceGenerator.createServiceNoCache(FitingSettingApi.class);
        Call<FitingResult> call=api.saveFitSettings(token, request);
        call.enqueue(new ProgressCallback<FitingResult>(this){
            @Override
            public void onResponse(@NonNull Call<FitingResult> call, @NonNull  Response<FitingResult> response) {
                super.onResponse(call, response);
                AutoSettingActivity.this.stopProgress();
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }

                if(response.code()==200){
                    SettingPreference.getInstance(getBaseContext()).setCreated_at(ver);
                    Toast.makeText(getBaseContext(), R.string.save_complete, Toast.LENGTH_SHORT).show();
                }
                AutoSettingActivity.this.finish();
            }

            @Override
            public void onFailure(@NonNull Call<FitingResult> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                AutoSettingActivity.this.finish();
            }
        });
    }

    /**
     * Current time in milliseconds, taken from a fresh Calendar.
     */
    private Long getCurrentTimeMillis(){
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Serializes one row. Each call takes a new timestamp, writes it to ver and sends it as
     * maked_at, so after the loop in FittingsDataJson, ver holds the time of the last row. Any
     * exception while filling the object makes it return null.
     */
    private JsonObject soundValueToJson(SoundValue src){
        JsonObject jsonObject=new JsonObject();
        Long makedat=getCurrentTimeMillis();
        ver=Long.toString(makedat);
        try {
            jsonObject.addProperty("name", src.getSettingLocation() );
            jsonObject.addProperty("master_volume", src.getVolume());
            jsonObject.addProperty("low_volume", src.getBass());
            jsonObject.addProperty("mid_volume", src.getMid());
            jsonObject.addProperty("high_volume", src.getTreble());
            jsonObject.addProperty("is_auto_setting", src.getIsAutoSettings());
            jsonObject.addProperty("low_maximum_volume", src.getBassMax());
            jsonObject.addProperty("mid_maximum_volume", src.getMidMax());
            jsonObject.addProperty("high_maximum_volume", src.getTrebleMax());
            // getDirection is called on the stored side string, so a row whose side is null throws
            // here and takes the catch path, returning null.
            jsonObject.addProperty("direction", getDirection(src.getLeftOrRight()));
            jsonObject.addProperty("maked_at", makedat);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject=null;
        }

        return jsonObject;
    }

    /**
     * URL-encodes msg as UTF-8. It returns null if the encoding is reported unsupported.
     */
    public  String getEncoding(String msg) {
        String result = null;
        try {
            result = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads every row and, when there are more than six, deletes the first one returned; only one
     * row is removed per call. Example: 7 rows become 6, but 8 rows become 7. The rows are then
     * reloaded and each one is serialized in load order.
     */
    public JsonArray FittingsDataJson(SoundValueDao dao){
        List<SoundValue> soundValueList = dao.loadAll();
        if (soundValueList != null && soundValueList.size() > 6) {
            SoundValue deleteValue=soundValueList.get(0);
            dao.delete(deleteValue);
        }
        soundValueList = dao.loadAll();

        JsonArray  arrData=new JsonArray();
        for(SoundValue soundValue : soundValueList){
            arrData.add(soundValueToJson(soundValue));
        }
        return arrData;
    }

    /**
     * Returns "L" only for an exact match with the first side string set in onClick; every other
     * value, including the second string, gives "R". A null argument throws NullPointerException.
     */
    public String getDirection(String leftOrRight){
        return leftOrRight.equals("좌")? "L": "R";
    }

    /**
     * Called after a send finishes. It closes any wait dialog, then, two seconds later, moves a
     * PLAY state to the matching STOP state so that the listener can answer. In START, the STOP
     * states and END, it only closes the dialog.
     */
    @Override
    public void onPass() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        if (settingState != SettingState.END) {
            if (settingState == SettingState.FIRST_CHECK_PLAY) {
                // Each onPass that arrives in a PLAY state posts its own delayed transition; the
                // state is read when the callback runs, not when the Runnable fires.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settingState = SettingState.FIRST_CHECK_STOP;
                        updateState();
                    }
                }, 2000);
            } else if (settingState == SettingState.SECOND_CHECK_PLAY) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        settingState = SettingState.SECOND_CHECK_STOP;
                        updateState();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Replaces the current connection with bluetoothDevice. It closes an open socket, clears the
     * shared ConnectedDevice, stores the device's address and name so that connectCheck can find
     * it again, and starts an asynchronous connect whose result goes to deviceConnectListener.
     */
    private void connectDevice(BluetoothDevice bluetoothDevice) {
        // Connected Device Disconnect.
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
            try {
                // A failure to close the old socket is ignored; the shared references are cleared
                // either way.
                bluetoothSocket.close();
            } catch (IOException e) {
            }
        }
        ConnectedDevice.getInstance().setBluetoothSocket(null);
        ConnectedDevice.getInstance().setBluetoothDevice(null);

        // Connect Device
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        settingPreference.setDeviceMacAddress(bluetoothDevice.getAddress());
        settingPreference.setDeviceName(DeviceSearchActivity.get_bt_alias(bluetoothDevice));
        ConnectedDevice.getInstance().setBluetoothDevice(bluetoothDevice);
        new BluetoothHelper.DeviceConnectTask(bluetoothDevice, deviceConnectListener).execute();
    }

    /**
     * Reconnects only to a paired device whose address exactly matches the stored one (compareTo
     * == 0). With no stored address or no match, it falls through to onDisconnected, which sends
     * the user to device search.
     */
    private void connectCheck() {
        SettingPreference settingPreference = SettingPreference.getInstance(this);

        if (!TextUtils.isEmpty(settingPreference.getDeviceMacAddress())) {
            for (BluetoothDevice bluetoothDevice : bluetoothHelper.getPairedDevices()) {
                if (settingPreference.getDeviceMacAddress().compareTo(bluetoothDevice.getAddress()) == 0) {
                    connectDevice(bluetoothDevice);
                    return;
                }
            }
        }
        onDisconnected();
    }


    /**
     * Receives the result of DeviceConnectTask started in connectDevice. On success, it stores the
     * new socket before retry_command reads it back.
     */
    private OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {
        @Override
        public void onConnected(BluetoothSocket bluetoothSocket) {
            ConnectedDevice.getInstance().setBluetoothSocket(bluetoothSocket);

            retry_command();
        }

        @Override
        public void onDisconnected() {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }

            // The device did not come back, which ends the test as a lost connection does.
            AutoSettingActivity.this.onDisconnected();
        }
    };
    /**
     * Resends FittingData's current packet over the shared socket, not the last test tone, so a
     * step whose tone was lost needs Retry to play again. Its result comes back through this
     * activity's command callbacks.
     */
    private void retry_command(){
        BluetoothSocket bluetoothSocket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (bluetoothSocket != null) {
            new BluetoothHelper.DataSendTask(bluetoothSocket, FittingData.getInstance().get_send_data(), this).execute();
        }
    }

    /**
     * Shows the connect wait dialog, then tries to reconnect after 500 ms through connectCheck.
     */
    @Override
    public void onReset() {
        //reconnect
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
     * Closes the wait dialog and opens the save dialogs whatever settingState is. This is the only
     * call to completeSetting in this class.
     */
    @Override
    public void onSuccess(byte[] readBytes) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        completeSetting();
    }

    /**
     * Ends the activity and sends the user to device search; any test progress held in this
     * instance is dropped.
     */
    @Override
    public void onFailure() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Also reached from connectCheck and from deviceConnectListener when reconnection cannot be
     * made. It shows the same message as onFailure and moves to device search.
     */
    @Override
    public void onDisconnected() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Step indexes 0 to 2, used as keys in both SparseIntArrays and as indexes into FittingTone
     * and FittingTone2.
     */
    private static class PlayStepState {
        private static final int T0 = 0;
        private static final int T1 = 1;
        private static final int T2 = 2;
    }

    /**
     * Each step runs FIRST_CHECK_PLAY ⇄ FIRST_CHECK_STOP, then SECOND_CHECK_PLAY ⇄
     * SECOND_CHECK_STOP, then either the next step's FIRST_CHECK_PLAY or, after step 2, END. START
     * is only the state before the Start button is pressed.
     */
    private enum SettingState {
        START, FIRST_CHECK_PLAY, FIRST_CHECK_STOP, SECOND_CHECK_PLAY, SECOND_CHECK_STOP, END
    }
}
