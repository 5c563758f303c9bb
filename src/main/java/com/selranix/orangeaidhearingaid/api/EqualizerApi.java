package com.selranix.orangeaidhearingaid.api;

import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Saves the volume values last sent to the hearing aid.
 */
public interface EqualizerApi {
    /**
     * The three maximum values are "" for a manual setting (isAutoSetting "0").
     */
    @FormUrlEncoded
    @POST("api/volume")
    Call<EmptyResponseModel> saveVol(@Field("api_token") String apiToken,
                                     @Field("is_auto_setting") String isAutoSetting,
                                     @Field("master_volume") String masterVolume,
                                     @Field("low_volume") String lowVolume,
                                     @Field("low_maximum_volume") String lowMaximumVolume,
                                     @Field("mid_volume") String midVolume,
                                     @Field("mid_maximum_volume") String midMaximumVolume,
                                     @Field("high_volume") String highVolume,
                                     @Field("high_maximum_volume") String highMaximumVolume);
}
