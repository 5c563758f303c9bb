/*
 * A manual volume screen built around one master seek bar. It starts from a fresh SoundValue, and
 * dragging updates the label as the thumb moves. Releasing the thumb writes the new volume into
 * soundValue. Save sends soundValue to the server through the static sendValue, which finishes the
 * activity whatever the result. The device callbacks each dismiss any progress dialog; failure and
 * disconnect also show a toast and open device search.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvarix.android.commons.MadStrings;
import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.api.EqualizerApi;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.common.bluetooth.OnDeviceCommandListener;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Response;

public class SimpleManualActivity extends FontProgressActivity implements OnDeviceCommandListener {

    private static final String TAG = SimpleManualActivity.class.getSimpleName();

    @BindView(R.id.tvMasterVol)
    TextView tvAllPartValue;
    @BindView(R.id.seekBarMaster)
    SeekBar seekBarMaster;

    /**
     * Holds the values this screen edits and saves. Only its volume is changed here; the other
     * fields keep whatever a new SoundValue starts with.
     */
    private SoundValue soundValue;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_manual);

        ButterKnife.bind(this);

        ToolbarHelper.initDefault(this, getString(R.string.manual_setting), getString(R.string.back), true);
        loadSoundValue();
    }

    private void loadSoundValue() {
        soundValue = new SoundValue();
        // The seek bar and label are set from the default volume before any listener exists, so
        // this initial setProgress triggers no change handling.
        updateSeekBar();

        // Attach the listener after the initial progress has been applied
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                seekBarMaster.setOnSeekBarChangeListener(seekBarChangeListener);
            }
        });
    }

    private void updateSeekBar() {
        // Progress is the volume shifted up by 12, so the bar has no negative positions: volume
        // -12 is progress 0, and volume 0 is progress 12.
        seekBarMaster.setProgress(soundValue.getVolume() + 12);
        tvAllPartValue.setText(String.valueOf(soundValue.getVolume()));
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekBarMaster:
                    // Reverses the +12 shift while the thumb moves, so the label always shows the
                    // volume; for example, progress 20 shows 8.
                    tvAllPartValue.setText(String.valueOf(progress - 12));
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the release of the thumb updates soundValue, so the intermediate progress
            // values while dragging are never stored.
            sendCommand(seekBar);
        }
    };

    private void sendCommand(SeekBar lastChangedSeekbar) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        switch (lastChangedSeekbar.getId()) {
            case R.id.seekBarMaster:
                // Same reverse shift as the label: releasing at progress 5 stores a volume of -7.
                soundValue.setVolume(lastChangedSeekbar.getProgress() - 12);
                break;
        }
    }

    /**
     * Each device callback below first cancels and drops the stored progress dialog, so a later
     * callback never cancels it twice.
     */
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
    }

    @Override
    public void onSuccess(byte[] readBytes) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * After a failure the user is sent to device search, but this activity is not finished, so
     * going back returns here.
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

    @OnClick(R.id.btnSave)
    void onSaveClick() {
        sendValue(this, progressDialog, soundValue);
    }

    /**
     * Called by Save, and static so other screens can save a SoundValue too; it finishes the given
     * activity after either outcome.
     */
    public static void sendValue(FontProgressActivity activity, ProgressDialog progressDialog, @NonNull SoundValue soundValue) {
        // The stored access token is sent with the request so the server can attribute the save to
        // an account.
        String accessToken = SettingPreference.getInstance(activity).getAccessToken();
        activity.startProgress();

        EqualizerApi api = ServiceGenerator.createServiceNoCache(EqualizerApi.class);
        // The three max fields are sent only for auto settings (isAutoSettings == 1); otherwise
        // they go as empty strings. For example, a manual value with bass 3 sends "3" for bass and
        // "" for its max. All numbers are sent as decimal strings.
        Call<EmptyResponseModel> call = api.saveVol(accessToken
                , String.valueOf(soundValue.getIsAutoSettings())
                , String.valueOf(soundValue.getVolume())
                , String.valueOf(soundValue.getBass())
                , (soundValue.getIsAutoSettings() == 1 ? String.valueOf(soundValue.getBassMax()) : "")
                , String.valueOf(soundValue.getMid())
                , (soundValue.getIsAutoSettings() == 1 ? String.valueOf(soundValue.getMidMax()) : "")
                , String.valueOf(soundValue.getTreble())
                , (soundValue.getIsAutoSettings() == 1 ? String.valueOf(soundValue.getTrebleMax()) : "")
        );
        // ProgressCallback receives the activity, and both overrides call super first, which lets
        // the base callback handle the progress started above before this code shows a toast.
        call.enqueue(new ProgressCallback<EmptyResponseModel>(activity) {
            @Override
            public void onResponse(@NonNull Call<EmptyResponseModel> call, @NonNull Response<EmptyResponseModel> response) {
                super.onResponse(call, response);
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                // Only HTTP 200 counts as success; any other code, including other 2xx codes,
                // shows the failure toast. The activity finishes in both cases.
                if (response.code() == 200) {
                    Toast.makeText(activity, R.string.save_complete, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                }
                activity.finish();
            }

            @Override
            public void onFailure(@NonNull Call<EmptyResponseModel> call, @NonNull Throwable t) {
                // A transport failure also finishes the activity, so nothing here retries the
                // save.
                super.onFailure(call, t);
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                Toast.makeText(activity, R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                // nullToEmpty keeps the log call from receiving a null message when the throwable
                // has none.
                Log.e(TAG, MadStrings.nullToEmpty(t.getMessage()));
                activity.finish();
            }
        });
    }
}
