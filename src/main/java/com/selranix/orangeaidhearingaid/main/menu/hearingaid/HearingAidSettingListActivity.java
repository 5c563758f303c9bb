/*
 * Editing screen for saved presets. Deleting a row removes it from the local database and then
 * uploads every remaining preset to the server. deleteItem deletes by key and then calls
 * saveFittingData. saveFittingData converts each remaining row to JSON with a fresh timestamp and
 * posts the array with the stored access token. On HTTP 200 it saves ver as created_at. Both
 * success and failure hide the progress dialog and reload the list.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selranix.orangeaidhearingaid.ProgressController;
import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.api.FitingSettingApi;
import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.common.FontActivity;
import com.selranix.orangeaidhearingaid.common.SettingPreference;
import com.selranix.orangeaidhearingaid.model.DaoSession;
import com.selranix.orangeaidhearingaid.model.FitingResult;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.model.SoundValueDao;
import com.selranix.orangeaidhearingaid.retrofit.ProgressCallback;
import com.selranix.orangeaidhearingaid.retrofit.ServiceGenerator;
import com.selranix.orangeaidhearingaid.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HearingAidSettingListActivity extends FontActivity implements ProgressController {
    @BindView(R.id.llSaveInfo)
    LinearLayout llSaveInfo;
    private CustomProgressDialog progressDialog;
    /**
     * Timestamp string from the last row serialized by soundValueToJson. It is stored as
     * created_at only after a 200 response, and it keeps its earlier value, or null, when no rows
     * remain.
     */
    private String ver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hearing_aid_setting_list);

        // Not cancelable, so the user cannot dismiss it while an upload is running.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);

        ButterKnife.bind(this);
        ToolbarHelper.initDefault(this, getString(R.string.hearing_modify), getString(R.string.back), true);
    }

    @Override
    public void startProgress() {
        if(! progressDialog.isShowing()) progressDialog.show();
    }

    @Override
    public void stopProgress() {
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a showing dialog does not outlive its window.
        if(progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSettingList();
    }

    private void loadSettingList() {
        DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
        SoundValueDao dao = daoSession.getSoundValueDao();
        List<SoundValue> list = dao.loadAll();
        llSaveInfo.removeAllViews();

        // With no rows the container is left empty; unlike the setting screen, nothing is hidden.
        if(!list.isEmpty()) {
            for(SoundValue item : list) {
                HearingAidSettingListItemView itemView = new HearingAidSettingListItemView(this, llSaveInfo);
                itemView.setItem(item, true);
                itemView.setListener(onSoundValueItemListener);
                llSaveInfo.addView(itemView);
            }
        }
    }

    private OnSoundValueItemListener onSoundValueItemListener = new OnSoundValueItemListener() {
        @Override
        public void onDelete(SoundValue soundValue) {
            deleteItem(soundValue);
        }
    };

    private void deleteItem(SoundValue soundValue) {
        DaoSession daoSession = DaoSessionHelper.getInstance(this).getSession();
        SoundValueDao dao = daoSession.getSoundValueDao();
        // The local row is removed before the upload starts and stays removed whatever the server
        // answers.
        dao.deleteByKey(soundValue.getId());

        saveFittingData(dao);
    }

    @OnClick(R.id.btnOk)
    void onOkClick() {
        finish();
    }

    public void saveFittingData(SoundValueDao dao){

        String token = SettingPreference.getInstance(this).getAccessToken();
        JsonArray fittings = FittingsDataJson(dao);

        JsonObject requestData = new JsonObject();
        // The array is stored as a string property and read back at request, so request is just
        // the array's JSON text, such as "[{...},{...}]".
        requestData.addProperty("fittings",new Gson().toJson(fittings));

        FitingSettingApi api = ServiceGenerator.createServiceNoCache(FitingSettingApi.class);
        String request = requestData.get("fittings").getAsString();

        startProgress();
        Call<FitingResult> call = api.saveFitSettings(token, request);
        call.enqueue(new ProgressCallback<FitingResult>(this){
            @Override
            public void onResponse(@NonNull Call<FitingResult> call, @NonNull Response<FitingResult> response) {
                super.onResponse(call, response);
                int statusCode = response.code();

                HearingAidSettingListActivity.this.stopProgress();
                // Only status 200 updates created_at. Any other code, such as 201, still reloads
                // the list but leaves the preference unchanged.
                if(statusCode == 200) {
                    SettingPreference preference = SettingPreference.getInstance(getBaseContext());
                    preference.setCreated_at(ver);
                }
                loadSettingList();
            }

            @Override
            public void onFailure(@NonNull Call<FitingResult> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                HearingAidSettingListActivity.this.stopProgress();
                loadSettingList();
            }
        });
    }

    private Long getCurrentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Each call reads the clock again and overwrites ver. If any getter throws, the method returns
     * null, and JsonArray.add stores that entry as JSON null.
     */
    private JsonObject soundValueToJson(SoundValue src){
        JsonObject jsonObject = new JsonObject();
        Long makedat = getCurrentTimeMillis();
        ver = Long.toString(makedat);
        try {
            jsonObject.addProperty("name", src.getSettingLocation());
            jsonObject.addProperty("master_volume",src.getVolume());
            jsonObject.addProperty("low_volume",src.getBass());
            jsonObject.addProperty("mid_volume",src.getMid());
            jsonObject.addProperty("high_volume",src.getTreble());

            jsonObject.addProperty("is_auto_setting",src.getIsAutoSettings());
            jsonObject.addProperty("low_maximum_volume",src.getBassMax());
            jsonObject.addProperty("mid_maximum_volume",src.getMidMax());
            jsonObject.addProperty("high_maximum_volume",src.getTrebleMax());
            jsonObject.addProperty("direction",getDirection(src.getLeftOrRight()));
            jsonObject.addProperty("maked_at",makedat);
        } catch (Exception e){
            e.printStackTrace();
            jsonObject =null;
        }
        return jsonObject;
    }

    /**
     * URL-encodes the text as UTF-8. It returns null only when that encoding throws.
     */
    public String getEncoding(String msg){
        String enc_msg = null;
        try {
            enc_msg = URLEncoder.encode(msg, "UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        return enc_msg;
    }
    public JsonArray FittingsDataJson(SoundValueDao dao){

        List<SoundValue> list = dao.loadAll();
        JsonArray arrData = new JsonArray();

        for(SoundValue soundValue : list){
            arrData.add(soundValueToJson(soundValue));
        }
        return arrData;
    }
    /**
     * Only an exact match with "좌" gives "L"; every other string gives "R".
     */
    public String getDirection(String leftOrRight){
        return (leftOrRight.equals("좌")?"L":"R");
    }
    /**
     * Callback from a list row when its delete action is used. Here it is routed to deleteItem.
     */
    public interface OnSoundValueItemListener {
        void onDelete(SoundValue soundValue);
    }
}
