package com.selranix.orangeaidhearingaid.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences: the login account, the saved hearing aid and the last
 * sound values sent to it. Strings read null until set, and setting a string to null removes it.
 * Ints read 0 until set; 0 is NONE for the EQ and location types.
 */
public class SettingPreference {
    private static final String PREFERENCE_NAME = "setting_preference";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ID = "id";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_DEVICE_MAC_ADDRESS = "device_mac_address";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_EQ_SETTING = "eq_setting";
    private static final String KEY_LOCATION_SETTING = "location_setting";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_BASS = "bass";
    private static final String KEY_MID = "mid";
    private static final String KEY_TREBLE = "treble";
    private static final String KEY_MIC = "mic";
    private static final String KEY_SPKR = "spkr";

    private static SettingPreference instance = null;

    private final SharedPreferences preferences;

    private SettingPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Created on first call from the application context, so any context may be passed.
     */
    public static synchronized SettingPreference getInstance(Context context) {
        if (instance == null) {
            instance = new SettingPreference(context.getApplicationContext());
        }

        return instance;
    }

    private String getString(String key) {
        return preferences.getString(key, null);
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * api_token from the last login, sent with every server call.
     */
    public String getAccessToken() {
        return getString(KEY_ACCESS_TOKEN);
    }

    public void setAccessToken(String accessToken) {
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * Account id used for the automatic login.
     */
    public String getId() {
        return getString(KEY_ID);
    }

    public void setId(String id) {
        putString(KEY_ID, id);
    }

    public String getPassword() {
        return getString(KEY_PASSWORD);
    }

    public void setPassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    /**
     * Time in milliseconds, as text, of the fitting data last saved. Null while nothing has been
     * saved.
     */
    public String getCreated_at() {
        return getString(KEY_CREATED_AT);
    }

    public void setCreated_at(String created_at) {
        putString(KEY_CREATED_AT, created_at);
    }

    public String getDeviceMacAddress() {
        return getString(KEY_DEVICE_MAC_ADDRESS);
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        putString(KEY_DEVICE_MAC_ADDRESS, deviceMacAddress);
    }

    public String getDeviceName() {
        return getString(KEY_DEVICE_NAME);
    }

    public void setDeviceName(String deviceName) {
        putString(KEY_DEVICE_NAME, deviceName);
    }

    /**
     * One of EqSettingActivity.EqSettingType; NONE (0) until set.
     */
    public int getEqSetting() {
        return getInt(KEY_EQ_SETTING);
    }

    public void setEqSetting(int eqSetting) {
        putInt(KEY_EQ_SETTING, eqSetting);
    }

    /**
     * One of LocationSettingActivity.LocationSettingType; NONE (0) until set.
     */
    public int getLocationSetting() {
        return getInt(KEY_LOCATION_SETTING);
    }

    public void setLocationSetting(int locationSetting) {
        putInt(KEY_LOCATION_SETTING, locationSetting);
    }

    public int getVolume() {
        return getInt(KEY_VOLUME);
    }

    public void setVolume(int volume) {
        putInt(KEY_VOLUME, volume);
    }

    public int getBass() {
        return getInt(KEY_BASS);
    }

    public void setBass(int bass) {
        putInt(KEY_BASS, bass);
    }

    public int getMid() {
        return getInt(KEY_MID);
    }

    public void setMid(int mid) {
        putInt(KEY_MID, mid);
    }

    public int getTreble() {
        return getInt(KEY_TREBLE);
    }

    public void setTreble(int treble) {
        putInt(KEY_TREBLE, treble);
    }

    /**
     * Mic gain in dB as read from or written to the device.
     */
    public int getMic() {
        return getInt(KEY_MIC);
    }

    public void setMic(int mic) {
        putInt(KEY_MIC, mic);
    }

    public int getSpkr() {
        return getInt(KEY_SPKR);
    }

    public void setSpkr(int spkr) {
        putInt(KEY_SPKR, spkr);
    }
}
