/*
 * Lets the user adjust four hearing-aid sound levels with seek bars, push each change to the
 * device over Bluetooth, and save the result as a named setting, both in a local database and on a
 * server. Seek bar progress is the level plus 12. Releasing a bar runs sendCommand, which updates
 * the FittingData singleton and starts an asynchronous send whose outcome comes back through
 * onPass, onReset, onSuccess or onFailure. onReset starts a reconnect chain (connectCheck,
 * connectDevice, deviceConnectListener, retry_command) that resends the same data. The save button
 * opens dialogs whose buttons call back into onClick, which inserts the record, uploads the
 * trimmed list through saveFittingData and closes the screen once the server answers.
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
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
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
 * Acts as its own command listener for Bluetooth send results and as the click listener for the
 * save dialogs, so all of their callbacks land in the methods below.
 */
public class ManualSettingActivity extends FontProgressActivity implements OnDeviceCommandListener, View.OnClickListener {
    private static final String TAG = ManualSettingActivity.class.getSimpleName();
    @BindView(R.id.seekBarAll)
    SeekBar seekBarAll;
    @BindView(R.id.tvAllPartValue)
    TextView tvAllPartValue;
    @BindView(R.id.seekBarBass)
    SeekBar seekBarBass;
    @BindView(R.id.tvBassPartValue)
    TextView tvBassPartValue;
    @BindView(R.id.seekBarMid)
    SeekBar seekBarMid;
    @BindView(R.id.tvMidPartValue)
    TextView tvMidPartValue;
    @BindView(R.id.seekBarTreble)
    SeekBar seekBarTreble;
    @BindView(R.id.tvTreblePartValue)
    TextView tvTreblePartValue;

    /**
     * Side chosen in SelectLeftOrRightDialog, kept here until InputLocationDialog finishes the
     * two-step save flow.
     */
    private String leftOrRight = "";
    private String location = "";

    /**
     * Working copy of the four levels plus the mic and speaker values. sendCommand updates it one
     * bar at a time, and onClick fills in the side, location and id before inserting it into the
     * database.
     */
    private SoundValue soundValue;

    /**
     * The save dialog that is currently open. onClick checks its runtime type to tell which step
     * of the save flow a button press belongs to.
     */
    private BaseDialog baseDialog;

    /**
     * One wait dialog slot shared by sending, reconnecting and uploading. Most paths cancel and
     * clear it before replacing it, so a replaced dialog is not left on screen.
     */
    private ProgressDialog progressDialog;

    private BluetoothHelper bluetoothHelper = new BluetoothHelper();
    /**
     * Time stamp of the last record serialized by soundValueToJson. It is stored as the created-at
     * value only after a 200 upload response.
     */
    private String ver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_setting);
        ButterKnife.bind(this);

        ToolbarHelper.initDefault(this, getString(R.string.manual_setting), getString(R.string.back), true);

        // loadSoundValue needs the views bound by ButterKnife above, because it sets progress and
        // labels on them.
        loadSoundValue();
        getSettingData();
    }

    private void getSettingData() {
    }

    private void loadSoundValue() {
        // Baselines for the over-range check, in seek bar progress units: the preference value
        // plus 12. For example, a stored bass of 0 gives savedBass 12. They are assigned only
        // here, so a successful send does not move them until this method runs again.
        savedVolume = SettingPreference.getInstance(this).getVolume() + 12;
        savedBass = SettingPreference.getInstance(this).getBass() + 12;
        savedMid = SettingPreference.getInstance(this).getMid() + 12;
        savedTreble = SettingPreference.getInstance(this).getTreble() + 12;
        // The shown levels come from the FittingData singleton, not from the preferences read
        // above, so a bar's baseline and its starting position can differ.
        soundValue = new SoundValue();


        //텍스트 값 변경
        soundValue.setVolume(FittingData.getInstance().get_sidetone_vol());
        soundValue.setBass(FittingData.getInstance().get_low_vol());
        soundValue.setMid(FittingData.getInstance().get_mid_vol());
        soundValue.setTreble(FittingData.getInstance().get_high_vol());
        soundValue.setMic(FittingData.getInstance().read_mic_gain());


        // Any stored speaker value other than 1 is normalized to 0.
        if (SettingPreference.getInstance(this).getSpkr() == 1) {
            soundValue.setSpkr(1);
        } else {
            soundValue.setSpkr(0);
        }

        updateSeekBar();

        // The listeners are attached on a later main-thread turn, so the setProgress calls that
        // updateSeekBar just made do not reach them. On later calls, for example after a failed
        // insert, the listeners are already attached, so updateSeekBar does refresh overRange and
        // the labels. It sends nothing, because sending only happens on touch release.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                seekBarAll.setOnSeekBarChangeListener(seekBarChangeListener);
                seekBarBass.setOnSeekBarChangeListener(seekBarChangeListener);
                seekBarMid.setOnSeekBarChangeListener(seekBarChangeListener);
                seekBarTreble.setOnSeekBarChangeListener(seekBarChangeListener);
            }
        });
    }

    /**
     * Maps each level to progress by adding 12, so a level of -12 sits at progress 0 and a level
     * of 0 at progress 12. The label keeps the unshifted level.
     */
    private void updateSeekBar() {
        seekBarAll.setProgress(soundValue.getVolume() + 12);
        tvAllPartValue.setText(String.valueOf(soundValue.getVolume()));

        seekBarBass.setProgress(soundValue.getBass() + 12);
        tvBassPartValue.setText(String.valueOf(soundValue.getBass()));

        seekBarMid.setProgress(soundValue.getMid() + 12);
        tvMidPartValue.setText(String.valueOf(soundValue.getMid()));

        seekBarTreble.setProgress(soundValue.getTreble() + 12);
        tvTreblePartValue.setText(String.valueOf(soundValue.getTreble()));
    }

    /**
     * Disables all four bars. Only onReset calls it, and onSuccess, onFailure and onDisconnected
     * re-enable them.
     */
    private void frozen_seekbar() {
        seekBarAll.setEnabled(false);
        seekBarBass.setEnabled(false);
        seekBarMid.setEnabled(false);
        seekBarTreble.setEnabled(false);
    }

    private void unfrozen_seekbar() {
        seekBarAll.setEnabled(true);
        seekBarBass.setEnabled(true);
        seekBarMid.setEnabled(true);
        seekBarTreble.setEnabled(true);
    }

    /**
     * Applies the released bar's value and sends the full fitting data block. The result arrives
     * later through this activity's OnDeviceCommandListener methods, which close the wait dialog
     * shown here.
     */
    private void sendCommand(SeekBar lastChangedSeekbar) {
        // Any earlier wait dialog is dropped first, so the new one does not leave a stale dialog
        // on screen.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        BluetoothSocket socket = ConnectedDevice.getInstance().getBluetoothSocket();
        // With no socket, nothing is changed: soundValue and FittingData keep their old values,
        // and the user is sent to device search while the bar keeps its new position.
        if (socket == null) {
            Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, DeviceSearchActivity.class);
            startActivity(intent);
        } else {
            progressDialog = Commons.getBluetoothSaveWaitDialog(this);
            progressDialog.show();

            // Only the released bar's field is read back, converting progress to a level by
            // subtracting 12. For example, progress 9 gives a bass of -3.
            switch (lastChangedSeekbar.getId()) {
                case R.id.seekBarAll:
                    soundValue.setVolume(lastChangedSeekbar.getProgress() - 12);
                    FittingData.getInstance().adjust_volume(soundValue.getVolume());
                    break;
                case R.id.seekBarBass:
                    soundValue.setBass(lastChangedSeekbar.getProgress() - 12);
                    FittingData.getInstance().adjust_low(soundValue.getBass());
                    break;
                case R.id.seekBarMid:
                    soundValue.setMid(lastChangedSeekbar.getProgress() - 12);
                    FittingData.getInstance().adjust_mid(soundValue.getMid());
                    // The mid case also passes the current treble level to adjust_high, so
                    // releasing the mid bar applies both bands.
                    FittingData.getInstance().adjust_high(soundValue.getTreble());
                    break;
                case R.id.seekBarTreble:
                    soundValue.setTreble(lastChangedSeekbar.getProgress() - 12);
                    FittingData.getInstance().adjust_high(soundValue.getTreble());
                    break;
            }


            // Formatting runs after the adjust calls, and the send reads get_send_data after it.
            // retry_command later resends that same data without formatting again.
            FittingData.getInstance().setDataFormat();

            if (socket != null) {
                new BluetoothHelper.DataSendTask(socket, FittingData.getInstance().get_send_data(), this).execute();
            }

            // Each send started here sets the location setting preference to 0.
            SettingPreference.getInstance(this).setLocationSetting(0);
        }
    }

    private int savedVolume;
    private int savedBass;
    private int savedMid;
    private int savedTreble;

    // True when the new progress is more than 3 steps above the saved value
    private boolean calcRangeCheck(int progressValue, int savedValue) {
        // For example, a saved value of 12 with progress 16 gives a difference of 4, which is over
        // range. Progress 15 gives exactly 3 and passes, and moving a bar down never counts.
        int difference = progressValue - savedValue;
        boolean retVal = false;
        if (difference > 3) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Shared by all four bars. Its single overRange flag reflects whichever bar moved last,
     * normally the one that is being released.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        boolean overRange = false;
        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
            //Range Check
            switch (seekBar.getId()) {
                case R.id.seekBarAll:
                    if (calcRangeCheck(progress, savedVolume)) {
                        overRange = true;
                    } else {
                        overRange = false;
                    }
                    tvAllPartValue.setText(String.valueOf(progress - 12));
                    break;
                case R.id.seekBarBass:
                    if (calcRangeCheck(progress, savedBass)) {
                        overRange = true;
                    } else {
                        overRange = false;
                    }
                    tvBassPartValue.setText(String.valueOf(progress - 12));
                    break;
                case R.id.seekBarMid:
                    if (calcRangeCheck(progress, savedMid)) {
                        overRange = true;
                    } else {
                        overRange = false;
                    }
                    tvMidPartValue.setText(String.valueOf(progress - 12));
                    break;
                case R.id.seekBarTreble:
                    if (calcRangeCheck(progress, savedTreble)) {
                        overRange = true;
                    } else {
                        overRange = false;
                    }
                    tvTreblePartValue.setText(String.valueOf(progress - 12));
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ManualSettingActivity.this);
            switch (seekBar.getId()) {
                case R.id.seekBarAll:
                    if (overRange) {
                        builder.setMessage(getString(R.string.fitting_manual_range_over));
                        builder.setPositiveButton(getString(R.string.find_id_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Snaps the bar to exactly 3 steps above the loaded value. For
                                // example, savedVolume 12 plus 3 gives progress 15, shown as 3.
                                // This setProgress goes back through onProgressChanged, which
                                // clears overRange because the difference is now 3. sendCommand
                                // then reads the snapped progress.
                                int increaseVolume = savedVolume + 3;
                                seekBar.setProgress(increaseVolume);
                                tvAllPartValue.setText(String.valueOf(increaseVolume - 12));
                                sendCommand(seekBar);
                            }
                        });
                        builder.show();
                    } else {
                        sendCommand(seekBar);
                    }
                    break;
                case R.id.seekBarBass:
                    if (overRange) {
                        builder.setMessage(getString(R.string.fitting_manual_range_over));
                        builder.setPositiveButton(getString(R.string.find_id_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Same snapping as for the volume bar, but measured from the bass
                                // baseline.
                                int increaseVolume = savedBass + 3;
                                seekBar.setProgress(increaseVolume);
                                tvBassPartValue.setText(String.valueOf(increaseVolume - 12));
                                sendCommand(seekBar);
                            }
                        });
                        builder.show();
                    } else {
                        sendCommand(seekBar);
                    }
                    break;
                case R.id.seekBarMid:
                    if (overRange) {
                        builder.setMessage(getString(R.string.fitting_manual_range_over));
                        builder.setPositiveButton(getString(R.string.find_id_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int increaseVolume = savedMid + 3;
                                seekBar.setProgress(increaseVolume);
                                tvMidPartValue.setText(String.valueOf(increaseVolume - 12));
                                sendCommand(seekBar);
                            }
                        });
                        builder.show();
                    } else {
                        sendCommand(seekBar);
                    }
                    break;
                case R.id.seekBarTreble:
                    if (overRange) {
                        builder.setMessage(getString(R.string.fitting_manual_range_over));
                        builder.setPositiveButton(getString(R.string.find_id_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int increaseVolume = savedTreble + 3;
                                seekBar.setProgress(increaseVolume);
                                tvTreblePartValue.setText(String.valueOf(increaseVolume - 12));
                                sendCommand(seekBar);
                            }
                        });
                        builder.show();
                    } else {
                        sendCommand(seekBar);
                    }
                    break;
            }

        }
    };


    /**
     * Starts the save flow. Consts.IMPROVE_LOCATION picks either a single saved-location dialog or
     * a two-step flow of side, then location name. Both report their buttons to onClick.
     */
    @OnClick(R.id.btnSave)
    void onSaveClick() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        if (Consts.IMPROVE_LOCATION) {
            baseDialog = new SelectSavedLocationDialog(this, this, false);
            baseDialog.show();
        } else {
            baseDialog = new SelectLeftOrRightDialog(this, this);
            baseDialog.show();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                baseDialog.dismiss();
                break;
            case R.id.btn_dialog_nextOrSave:
                if (baseDialog instanceof SelectLeftOrRightDialog) {
                    // The tag carries the side choice as a Boolean. True stores "좌", which
                    // getDirection later sends as "L"; anything else stores "우", which is sent as
                    // "R".
                    if (v.getTag().equals(true)) {
                        leftOrRight = "좌";
                    } else {
                        leftOrRight = "우";
                    }
                    baseDialog.dismiss();

                    baseDialog = new InputLocationDialog(this, this);
                    baseDialog.show();
                } else if (baseDialog instanceof InputLocationDialog || baseDialog instanceof SelectSavedLocationDialog) {
                    DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
                    final SoundValueDao dao = daoSession.getSoundValueDao();

                    if (baseDialog instanceof SelectSavedLocationDialog) {
                        // In this dialog the tag carries the selected saved entry rather than
                        // typed text.
                        final SoundValueLocal soundValueLocal = (SoundValueLocal) v.getTag();

                        // A nonzero id refers to a stored record. That record is deleted so the
                        // new insert replaces it, and the scan stops at the first match. With id
                        // 0, nothing is deleted.
                        if (soundValueLocal.getId() != 0) {
                            List<SoundValue> soundValueList = dao.loadAll();
                            if (soundValueList != null && soundValueList.size() > 0) {
                                for (SoundValue value : soundValueList) {
                                    if (value.getId() != null && soundValueLocal.getId() != 0 && value.getId() == soundValueLocal.getId()) {
                                        dao.delete(value);
                                        break;
                                    }
                                }
                            }
                        }

                        // The replacement gets a fresh id from the current time in milliseconds.
                        // It keeps the chosen entry's side, location name and auto-setting flag,
                        // while the levels come from soundValue.
                        Date today = new Date();
                        soundValue.setId(today.getTime());
                        soundValue.setIsAutoSettings(soundValueLocal.getIsAutoSettings());
                        soundValue.setLeftOrRight(soundValueLocal.getLeftOrRight());
                        soundValue.setSettingLocation(soundValueLocal.getSettingLocation());

                    } else {
                        // The location name dialog puts the typed name in the tag. The side comes
                        // from the earlier step.
                        location = String.valueOf(v.getTag());

                        soundValue.setLeftOrRight(leftOrRight);
                        soundValue.setSettingLocation(location);
                    }

                    baseDialog.dismiss();

                    // An insert result below 1 counts as a failed save. loadSoundValue rebuilds
                    // soundValue from FittingData and resets the bars, and nothing is uploaded or
                    // stored in preferences.
                    if (dao.insert(soundValue) < 1) {
                        loadSoundValue();

                        Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    } else {

                        // The upload starts before the preferences are written and before the wait
                        // dialog below is created. Its callback runs later on the main thread, so
                        // by then progressDialog holds that dialog and the callback closes it.
                        saveFittingData(dao);

                        // Unlike onSuccess, a save also stores the mic and speaker values.
                        SettingPreference settingPreference = SettingPreference.getInstance(this);
                        settingPreference.setVolume(soundValue.getVolume());
                        settingPreference.setBass(soundValue.getBass());
                        settingPreference.setMid(soundValue.getMid());
                        settingPreference.setTreble(soundValue.getTreble());
                        settingPreference.setMic(soundValue.getMic());
                        settingPreference.setSpkr(soundValue.getSpkr());

                        progressDialog = Commons.getBluetoothSaveWaitDialog(this);
                        progressDialog.show();
                        Toast.makeText(this, "[" + soundValue.getLeftOrRight() + "] " + soundValue.getSettingLocation() + " " + getString(R.string.save_completed_short), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }


    /**
     * Sends every stored record, after trimming, to the server as one JSON array text. On any
     * response the screen closes; on a failure it stays open.
     */
    public void saveFittingData(SoundValueDao dao) {
        String token = SettingPreference.getInstance(this).getAccessToken();

        JsonArray fittings = FittingsDataJson(dao);

        JsonObject req_fittings = new JsonObject();
        // The array is turned into a JSON string and read back with getAsString, so request is
        // just the serialized array text, such as [{"name":...}].
        req_fittings.addProperty("fittings", new Gson().toJson(fittings));

        startProgress();

        FitingSettingApi api = ServiceGenerator.createServiceNoCache(FitingSettingApi.class);
        String request = req_fittings.get("fittings").getAsString();

        Call<FitingResult> call = api.saveFitSettings(token, request);
        call.enqueue(new ProgressCallback<FitingResult>(this) {
            @Override
            public void onResponse(@NonNull Call<FitingResult> call, @NonNull Response<FitingResult> response) {
                super.onResponse(call, response);
                stopProgress();
                // The save wait dialog shown after the upload started closes with its answer.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                // Only a 200 answer records ver as the created-at value and shows the completion
                // toast, but finish runs for every response code.
                if (response.code() == 200) {
                    SettingPreference.getInstance(getBaseContext()).setCreated_at(ver);
                    Toast.makeText(getBaseContext(), R.string.save_complete, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<FitingResult> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                stopProgress();
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            }
        });
    }


    private Long getCurrentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Builds one server record from a stored SoundValue. maked_at is the current time, not the
     * record's id. Each call overwrites ver, so after the loop ver equals the maked_at of the last
     * record.
     */
    private JsonObject soundValueToJson(SoundValue src) {
        JsonObject jsonObject = new JsonObject();
        Long makedat = getCurrentTimeMillis();
        ver = Long.toString(makedat);
        try {
            jsonObject.addProperty("name", src.getSettingLocation());
            jsonObject.addProperty("master_volume", src.getVolume());
            jsonObject.addProperty("low_volume", src.getBass());
            jsonObject.addProperty("mid_volume", src.getMid());
            jsonObject.addProperty("high_volume", src.getTreble());
            jsonObject.addProperty("is_auto_setting", src.getIsAutoSettings());
            jsonObject.addProperty("low_maximum_volume", src.getBassMax());
            jsonObject.addProperty("mid_maximum_volume", src.getMidMax());
            jsonObject.addProperty("high_maximum_volume", src.getTrebleMax());
            jsonObject.addProperty("direction", getDirection(src.getLeftOrRight()));
            jsonObject.addProperty("maked_at", makedat);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while filling the object makes the method return null instead of a
            // partial object.
            jsonObject = null;
        }
        return jsonObject;
    }

    public String getEncoding(String msg) {
        String result = null;
        try {
            result = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Trims the stored list toward six records: with more than six, the first element returned by
     * loadAll is deleted, one per call. In this class it runs only after a successful insert, so a
     * table of six grows to seven and drops back to six.
     */
    public JsonArray FittingsDataJson(SoundValueDao dao) {
        List<SoundValue> soundValueList = dao.loadAll();
        if (soundValueList != null && soundValueList.size() > 6) {
            SoundValue deleteValue = soundValueList.get(0);
            dao.delete(deleteValue);
        }
        // The list is read again, so the JSON matches the rows that remain after any deletion.
        soundValueList = dao.loadAll();
        JsonArray arrData = new JsonArray();
        // The loop variable hides the soundValue field, so only stored rows are serialized here.
        for (SoundValue soundValue : soundValueList) {
            arrData.add(soundValueToJson(soundValue));
        }
        return arrData;
    }

    public String getDirection(String leftOrRight) {
        // Only "좌" maps to "L", and every other string maps to "R". leftOrRight must not be null.
        return leftOrRight.equals("좌") ? "L" : "R";
    }

    @Override
    public void onPass() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onReset() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        // The bars stay disabled while reconnecting, until the resend succeeds or fails.
        frozen_seekbar();

        progressDialog = Commons.getBluetoothConnectWaitDialog(this);
        progressDialog.show();

        // Reconnect after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                connectCheck();
            }
        }, 500);
    }

    @Override
    public void onSuccess(byte[] readBytes) {
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        settingPreference.setVolume(soundValue.getVolume());
        settingPreference.setBass(soundValue.getBass());
        settingPreference.setMid(soundValue.getMid());
        settingPreference.setTreble(soundValue.getTreble());

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        unfrozen_seekbar();
    }

    @Override
    public void onFailure() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                unfrozen_seekbar();

                AlertDialog.Builder builder = new AlertDialog.Builder(ManualSettingActivity.this);
                builder.setMessage(getString(R.string.dialog_saved_fail_msg));
                builder.setPositiveButton(getString(R.string.find_id_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        }, 5000);
    }

    /**
     * Receives the result of the reconnect started by connectDevice. On success, the new socket
     * becomes the shared one before retry_command reads it.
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

            // The device did not come back, which is reported as a lost connection.
            ManualSettingActivity.this.onDisconnected();
        }
    };

    /**
     * Drops the shared socket and device before connecting. An open socket is closed and close
     * errors are ignored. The chosen device's MAC address and alias are stored, so later
     * connectCheck calls find it again.
     */
    private void connectDevice(BluetoothDevice bluetoothDevice) {
        BluetoothSocket socket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
        ConnectedDevice.getInstance().setBluetoothSocket(null);
        ConnectedDevice.getInstance().setBluetoothDevice(null);

        SettingPreference settingPreference = SettingPreference.getInstance(this);
        settingPreference.setDeviceMacAddress(bluetoothDevice.getAddress());
        settingPreference.setDeviceName(DeviceSearchActivity.get_bt_alias(bluetoothDevice));

        ConnectedDevice.getInstance().setBluetoothDevice(bluetoothDevice);
        new BluetoothHelper.DeviceConnectTask(bluetoothDevice, deviceConnectListener).execute();
    }

    private void connectCheck() {
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        // With no stored MAC address, or none among the paired devices, the connection counts as
        // lost.
        if (TextUtils.isEmpty(settingPreference.getDeviceMacAddress())) {
            onDisconnected();
            return;
        }

        // Compares the stored address with each paired device by exact string comparison. The
        // first match is connected and the search stops.
        for (BluetoothDevice bluetoothDevice : bluetoothHelper.getPairedDevices()) {
            if (settingPreference.getDeviceMacAddress().compareTo(bluetoothDevice.getAddress()) == 0) {
                connectDevice(bluetoothDevice);
                return;
            }
        }
        onDisconnected();
    }

    @Override
    public void onDisconnected() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        unfrozen_seekbar();

        Toast.makeText(this, R.string.bluetooth_connect_failed, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this, DeviceSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Resends the data last formatted by sendCommand, unchanged, over the new socket, and reports
     * again to this activity. Another onReset would start another reconnect cycle.
     */
    private void retry_command() {
        BluetoothSocket socket = ConnectedDevice.getInstance().getBluetoothSocket();
        if (socket != null) {
            new BluetoothHelper.DataSendTask(socket, FittingData.getInstance().get_send_data(), this).execute();
        }
    }
}
