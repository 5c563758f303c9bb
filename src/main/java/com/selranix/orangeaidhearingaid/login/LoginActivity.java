/*
 * Runs the sign-in screen and the data sync that follows a successful sign-in. Unless demo mode is
 * on, onCreate checks connectivity first. Offline with a saved user name and password, it skips
 * the server and leaves at once; online, it signs in again with the saved id and password. A
 * successful login runs login, then setFCMToken, then downloadFittingData(null, false), which
 * compares the server's maked_at with the stored created_at and then downloads, uploads through
 * updateFittingData, or simply finishes. Each path that leaves the screen goes through
 * activityFinish or the same device-search/main choice in checkOnOffLine, and SettingPreference
 * carries the access token, account and sync timestamp between these steps.
 */
package com.selranix.orangeaidhearingaid.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvarix.android.commons.MadStrings;
import com.renvarix.android.commons.RetrofitLogHelper;
import com.selranix.orangeaidhearingaid.FontProgressActivity;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.api.AccountApi;
import com.selranix.orangeaidhearingaid.api.FitingSettingApi;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.login.findid.FindIdActivity;
import com.selranix.orangeaidhearingaid.login.findpassword.FindPasswordActivity;
import com.selranix.orangeaidhearingaid.main.MainActivity;
import com.selranix.orangeaidhearingaid.main.search.DeviceSearchActivity;
import com.selranix.orangeaidhearingaid.model.DaoSession;
import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;
import com.selranix.orangeaidhearingaid.model.FitingResult;
import com.selranix.orangeaidhearingaid.model.FitingSetting;
import com.selranix.orangeaidhearingaid.model.LoginResponseModel;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.model.SoundValueDao;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;
import com.selranix.orangeaidhearingaid.signup.SignupActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends FontProgressActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * These values are compared with equals in checkOnOffLine, and only NONE_STATE is tested
     * there, so any connected state leads to autoLogin.
     */
    public static final String MOBILE_STATE = "MOBILE";
    public static final String NONE_STATE = "NONE";
    public static final String WIFI_STATE = "WIFE";

    /**
     * Filled by autoLogin from the stored sync timestamp; the created_at parameter of
     * downloadFittingData shadows this field inside that method.
     */
    public String created_at = null;

    @BindView(R.id.editId)
    EditText editId;

    @BindView(R.id.editPassword)
    EditText editPassword;

    /**
     * Holds the real password while the field shows only full-width asterisks. It is null when
     * nothing has been typed, and onOkClick reads it instead of the field text.
     */
    private String mPw = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getNetworkState(this);

        // Binding must happen before the listener below is attached, because editPassword is null
        // until ButterKnife assigns it.
        ButterKnife.bind(this);

        // In demo mode neither the offline shortcut nor auto-login runs, so the form always stays
        // on screen.
        if (!Commons.is_demo_mode()) {
            checkOnOffLine();
        }

        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field takes the else branch at the end, which drops the stored password
                // when text was removed.
                if (s.toString().length() >= 1) {
                    // Stripping the mask leaves only newly entered real characters. When this
                    // listener runs again because of the setText below, typed is empty since the
                    // field then holds only asterisks.
                    String typed = s.toString().replace("＊", "");
                    if (count > 0) {
                        // The typed characters take the place of the ones they replace; the mask's
                        // own setText brings none.
                        if (mPw != null) {
                            if (typed.length() != 0)
                                mPw = MadStrings.replaceRange(mPw, start, before, typed);
                        } else mPw = typed;
                    } else { // 지울때
                        // Deleting while at least two real characters are stored removes the range
                        // from mPw. A deletion that empties the field makes s empty and is handled
                        // by the mPw = null branch instead.
                        if (mPw != null) {
                            if (mPw.length() > 0 && mPw.length() - 1 > 0) {
                                mPw = MadStrings.replaceRange(mPw, start, before, ""); // 비밀번호에서 삭제 해줘야한다.
                            }
                        }
                    }

                    // Re-masking only when real characters arrived keeps the setText below from
                    // recursing forever, because the nested call sees only asterisks. For example,
                    // after typing "b" the field holds "＊b" and becomes "＊＊".
                    if (typed.length() != 0) {
                        String masked = "";
                        for (int i = 0; i < s.length(); i++) {
                            masked += "＊";
                        }
                        editPassword.setText(masked); // 이거하면 연속 커서 포커스가 안잡혀서 아래 setSelection을 해줌
                    }
                } else if (count < 1) mPw = null;
                // Puts the cursor at the end on every change, so the next keystroke lands after
                // the mask and start matches the end of mPw.
                editPassword.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Offline with stored credentials, the server is skipped and the screen is left for device
     * search or the main screen. Offline without them, a toast is shown and the form stays. This
     * check uses the stored user name, while autoLogin uses the stored id.
     */
    private void checkOnOffLine() {
        String networkState = getNetworkState(this);
        if (networkState.equals(NONE_STATE)) {
            if (!TextUtils.isEmpty(SettingPreference.getInstance(this).getUserName()) &&
                    !TextUtils.isEmpty(SettingPreference.getInstance(this).getPassword())) {
                if (TextUtils.isEmpty(SettingPreference.getInstance(this).getDeviceMacAddress())) {
                    Intent intent = new Intent(getApplicationContext(), DeviceSearchActivity.class);
                    intent.putExtra("IsLogin", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
                // Finishing removes the sign-in screen, so Back from the next screen does not
                // return here.
                finish();
            } else {
                Toast.makeText(this, "네트워크에 연결되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
            }
        } else {
            autoLogin();
        }
    }

    /**
     * Both the stored id and password must be non-empty; otherwise nothing happens and the user
     * signs in by hand. The stored password is the raw mPw value saved after a successful login.
     */
    private void autoLogin() { // 자동 로그인 (저장된 아이디, 비밀번호로 로그인)
        String id = SettingPreference.getInstance(this).getId();
        String password = SettingPreference.getInstance(this).getPassword();
        created_at = SettingPreference.getInstance(this).getCreated_at();

        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(password)) {
            login(id, password);
        }
    }

    @OnClick(R.id.btnOk)
    void onOkClick() {
        // The password comes from mPw, not the field, because the field contains only asterisks.
        String id = editId.getText().toString();
        String password = mPw;
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(getApplicationContext(), R.string.login_id_hint, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), R.string.login_password_hint, Toast.LENGTH_LONG).show();
        } else {
            login(id, password);
        }
    }

    @OnClick(R.id.btnFindId)
    void onFindIdClick() {
        Intent intent = new Intent(this, FindIdActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnFindPassword)
    void onFindPasswordClick() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnSignup)
    void onSignupClick() {
        Intent intent = new Intent(this, SignupActivity.class);
        startActivity(intent);
    }


    /**
     * Only Wi-Fi and mobile count as connected. A null active network and any other network type
     * both give NONE_STATE, which checkOnOffLine treats as offline.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return WIFI_STATE;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return MOBILE_STATE;
        }
        return NONE_STATE;
    }

    /**
     * Only a 200 response with a non-empty api_token moves on. 401 and 404 show the user error,
     * 403 shows the password error, and anything else, including a failed call, shows the generic
     * failure and leaves the form in place.
     */
    private void login(String id, String password) {
        String fcm_token = FirebaseInstanceId.getInstance().getToken();
        startProgress();

        AccountApi api = ServiceGenerator.createServiceNoCache(AccountApi.class);
        Call<LoginResponseModel> call = api.login(id, password, fcm_token);
        call.enqueue(new ProgressCallback<LoginResponseModel>(this) {
            @Override
            public void onResponse(@NonNull Call<LoginResponseModel> call, @NonNull Response<LoginResponseModel> response) {
                super.onResponse(call, response);
                stopProgress();

                int code = response.code();
                LoginResponseModel loginResponseModel = response.body();
                if (code == 200 && loginResponseModel != null) {
                    String token = loginResponseModel.getApi_token();
                    if (TextUtils.isEmpty(token)) {
                        Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                        Log.e(TAG, RetrofitLogHelper.getErrorLog(response));
                    } else {
                        // The token must be stored before setFCMToken runs, because that method
                        // reads it back from preferences, not from this response.
                        SettingPreference.getInstance(getApplicationContext()).setAccessToken(token);

                        // 이후로 자동로그인 하기위해 계정 정보 저장
                        SettingPreference.getInstance(getApplicationContext()).setId(id);
                        // Saving id and password here is what lets autoLogin sign in again on the
                        // next launch.
                        SettingPreference.getInstance(getApplicationContext()).setPassword(password);
                        SettingPreference.getInstance(getApplicationContext()).setUserName(loginResponseModel.getName());
                        setFCMToken();
                    }
                } else if (code == 401 || code == 404) {
                    Toast.makeText(getApplicationContext(), R.string.login_result_error_user, Toast.LENGTH_LONG).show();
                } else if (code == 403) {
                    Toast.makeText(getApplicationContext(), R.string.login_result_error_password, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                    Log.e(TAG, RetrofitLogHelper.getErrorLog(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponseModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                stopProgress();
                Toast.makeText(getApplicationContext(), R.string.fail_receive_data, Toast.LENGTH_LONG).show();
                Log.e(TAG, MadStrings.nullToEmpty(t.getMessage()));
            }
        });
    }


    /**
     * A non-200 response or a failed call still goes to activityFinish, so a failed push-token
     * upload never keeps the user on this screen. Only a 200 response starts the fitting sync.
     */
    public void setFCMToken() { // FCM 토큰 서버 저장
        String token = SettingPreference.getInstance(this).getAccessToken();
        String fcmtoken = FirebaseInstanceId.getInstance().getToken();

        startProgress();
        FitingSettingApi api = ServiceGenerator.createServiceNoCache(FitingSettingApi.class);
        Call<EmptyResponseModel> call = api.setFCMToken(token, fcmtoken);
        call.enqueue(new ProgressCallback<EmptyResponseModel>(this) {
            @Override
            public void onResponse(@NonNull Call<EmptyResponseModel> call, @NonNull Response<EmptyResponseModel> response) {
                super.onResponse(call, response);
                stopProgress();

                if (response.code() == 200) {
                    downloadFittingData(null, false);
                } else {
                    activityFinish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<EmptyResponseModel> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                stopProgress();

                activityFinish();
            }
        });
    }

    /**
     * @param downLoad   false 면 updatetime 갱신 또는 새데이터업로드, true 면 다운로드
     */
    public void downloadFittingData(final String created_at, final boolean downLoad) { // 피팅 최신 데이터 다운로드
        // Works in two modes. With downLoad false, it fetches the server list and decides the sync
        // direction from its first entry. With downLoad true, it fetches the list again and
        // inserts every entry as a new local row, then stores the created_at it was given.
        DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
        final SoundValueDao dao = daoSession.getSoundValueDao();

        String token = SettingPreference.getInstance(this).getAccessToken();

        startProgress();
        FitingSettingApi api = ServiceGenerator.createServiceNoCache(FitingSettingApi.class);
        Call<List<FitingSetting>> call = api.loadFitSettings(token);
        call.enqueue(new ProgressCallback<List<FitingSetting>>(this) {
            @Override
            public void onResponse(@NonNull Call<List<FitingSetting>> call, @NonNull Response<List<FitingSetting>> response) {
                super.onResponse(call, response);
                stopProgress();
                if (response.code() == 200) {
                    if (response.body() == null) {
                    } else {
                        if (downLoad) {
                            for (int i = 0; i < response.body().size(); i++) {
                                SoundValue soundValue = new SoundValue();
                                Date today = new Date();
                                // Row ids come from the current time in milliseconds plus the
                                // index. For example, if the clock reads 1000 throughout, three
                                // entries get ids 1000, 1001 and 1002.
                                soundValue.setId(today.getTime() + i);
                                soundValue.setSettingLocation(response.body().get(i).getName());
                                soundValue.setVolume(response.body().get(i).getMaster_volume());
                                soundValue.setBass(response.body().get(i).getLow_volume());
                                soundValue.setMid(response.body().get(i).getMid_volume());
                                soundValue.setTreble(response.body().get(i).getHigh_volume());
                                soundValue.setIsAutoSettings(response.body().get(i).getIs_auto_setting());
                                soundValue.setBassMax(response.body().get(i).getLow_maximum_volume());
                                soundValue.setMidMax(response.body().get(i).getMid_maximum_volume());
                                soundValue.setTrebleMax(response.body().get(i).getHigh_maximum_volume());
                                // The server direction "L" becomes "좌", any other non-null value
                                // becomes "우", and null becomes an empty string.
                                soundValue.setLeftOrRight(getDirectionEng(response.body().get(i).getDirection()));
                                // The stored timestamp becomes the server's maked_at passed in.
                                // The next comparison in checkServerAndDatabaseData then finds the
                                // two values equal and returns 0.
                                if (dao.insert(soundValue) >= 1) {
                                    SettingPreference.getInstance(getBaseContext()).setCreated_at(created_at);
                                }
                            }
                            // Existing local rows are kept, because this loop only inserts.
                            activityFinish();
                        } else {
                            if (response.body().size() >= 1) {
                                // Only the first entry's maked_at is used as the server timestamp;
                                // an empty list skips the comparison and finishes.
                                int ckValue = checkServerAndDatabaseData(response.body().get(0).getMaked_at(), SettingPreference.getInstance(getApplicationContext()).getCreated_at());
                                // A result of 1 re-fetches in download mode with the server
                                // timestamp, 2 uploads the local rows, and 0 leaves without
                                // syncing.
                                if (ckValue == 1)
                                    downloadFittingData(response.body().get(0).getMaked_at(), true);
                                else if (ckValue == 2) updateFittingData(); // 새 데이터 추가
                                else activityFinish();
                            } else {
                                activityFinish();
                            }
                        }
                    }
                } else {
                    activityFinish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<FitingSetting>> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                stopProgress();
                activityFinish();
            }
        });
    }

    /**
     * Returns null only if the UTF-8 encoder is unavailable, which the Java platform rules out.
     */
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
     * Catching every Exception means malformed percent sequences also give null instead of
     * throwing.
     */
    public String getDecode(String msg) {
        String result = null;
        try {
            result = URLDecoder.decode(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Builds the upload body from the local rows. The call to FittingsDataJson may delete a row
     * first. The method ends in activityFinish whatever the server answers.
     */
    public void updateFittingData() { // 앱 피팅 데이터 서버 업로드
        DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
        SoundValueDao dao = daoSession.getSoundValueDao();
        String token = SettingPreference.getInstance(this).getAccessToken();

        JsonArray fittings = FittingsDataJson(dao);
        JsonObject req_fittings = new JsonObject();

        // JsonArray -> String
        req_fittings.addProperty("fittings", new Gson().toJson(fittings));
        // Storing the array's JSON text as a string property and reading it back gives the same
        // text, so request is the array serialized as a string, for example "[{...},{...}]".
        String request = req_fittings.get("fittings").getAsString();

        startProgress();
        FitingSettingApi api = ServiceGenerator.createServiceNoCache(FitingSettingApi.class);
        Call<FitingResult> call = api.saveFitSettings(token, request);
        call.enqueue(new ProgressCallback<FitingResult>(this) {
            @Override
            public void onResponse(@NonNull Call<FitingResult> call, @NonNull Response<FitingResult> response) {
                super.onResponse(call, response);
                stopProgress();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getCreated_at() != null) {
                        }
                    }
                }
                // Reached for every status code; the returned body is not stored anywhere.
                activityFinish();
            }

            @Override
            public void onFailure(@NonNull Call<FitingResult> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                stopProgress();
                activityFinish();
            }
        });
    }

    /**
     * With no stored device MAC address, the next screen is device search with IsLogin true;
     * otherwise it is the main screen. In both cases this screen finishes.
     */
    public void activityFinish() {
        SettingPreference settingPreference = SettingPreference.getInstance(getApplicationContext());
        if (TextUtils.isEmpty(settingPreference.getDeviceMacAddress())) {
            Intent intent = new Intent(getApplicationContext(), DeviceSearchActivity.class);
            intent.putExtra("IsLogin", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private JsonObject soundValueToJson(SoundValue src) { // 새데이터 업로드
        JsonObject jsonObject = new JsonObject();
        // Parsed outside the try, so a null or non-numeric stored timestamp throws instead of
        // returning null. On the upload path it is non-null, because checkServerAndDatabaseData
        // returns 2 only when dbData is set.
        Long makedat = Long.parseLong(SettingPreference.getInstance(this).getCreated_at());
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
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * When more than six rows are stored, only the first row in load order is deleted, and the
     * list is reloaded before building the array. For example, eight rows give seven uploaded
     * entries, not six.
     */
    public JsonArray FittingsDataJson(SoundValueDao dao) { // json 배열 만듬 새데이터 업로드
        List<SoundValue> soundValueList = dao.loadAll();
        if (soundValueList != null && soundValueList.size() > 6) {
            SoundValue deleteValue = soundValueList.get(0);
            dao.delete(deleteValue);
        }
        soundValueList = dao.loadAll();
        JsonArray arrData = new JsonArray();
        for (SoundValue s: soundValueList) {
            arrData.add(soundValueToJson(s));
        }
        return arrData;
    }

    /**
     * The server value "0" means the server has no data, and a null dbData means nothing has been
     * synced locally. The results are: both empty gives 0, only local set gives 2, only server set
     * gives 1, and both set gives a numeric comparison. For example, server "1700" and local
     * "1600" give 1, so the app downloads.
     */
    public int checkServerAndDatabaseData(String serverData, String dbData) { // 데이터 비교
        int result = 0;
        if (serverData.equals("0") && dbData == null) {
            result = 0; // 둘다 서버 디비 데이터 없음
        } else if (serverData.equals("0") && dbData != null) {
            result = 2; // 새데이터 업로드
        } else if (!serverData.equals("0") && dbData == null) {
            result = 1; // 서버에서 새 데이터 다운로드
        } else if (!serverData.equals("0") && dbData != null) {
            // Both strings must be numeric here; otherwise parseLong throws NumberFormatException
            // out of the response callback.
            Long long_serverDate = Long.parseLong(serverData);
            Long long_dbDate = Long.parseLong(dbData);
            if (long_serverDate > long_dbDate)
                result = 1; // 서버에 더 최신 데이터 있음 -> 서버 데이터 다운로드
            else if (long_serverDate.longValue() < long_dbDate)
                result = 2; // 디바이스쪽 앱에 더 최신 데이터 -> 서버로 업로드
            else if (long_serverDate.longValue() == long_dbDate)
                result = 0; // 같음 ->
        }
        return result;
    }

    /**
     * Only "좌" maps to "L"; every other value, including "우", maps to "R". A null input throws
     * NullPointerException.
     */
    public String getDirection(String leftOrRight) { // 데이터 보낼떄
        return (leftOrRight.equals("좌") ? "L" : "R");
    }

    /**
     * Reverses getDirection for incoming data, with null mapped to an empty string.
     */
    public String getDirectionEng(String direction) { // 데이터 받을때
        return (direction == null ? "" : direction.equals("L") ? "좌" : "우");
    }
}
