/*
 * Declares Retrofit calls that all carry the login api_token, as a form field on the POSTs and as
 * a query parameter on the GET. Each method returns an unexecuted Call. Fittings come back as a
 * list and are saved as one JSON string.
 */
package com.selranix.orangeaidhearingaid.api;

import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;
import com.selranix.orangeaidhearingaid.model.FitingResult;
import com.selranix.orangeaidhearingaid.model.FitingSetting;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Calls made with the login api_token: FCM token, saved fittings and device info.
 */
public interface FitingSettingApi {
    /**
     * Registers this phone's FCM token for the logged-in account.
     */
    @FormUrlEncoded
    @POST("api/fcm_token")
    Call<EmptyResponseModel> setFCMToken(@Field("api_token") String apiToken,
                                         @Field("device_token") String deviceToken);

    /**
     * A GET, so the token goes in the URL; the body is parsed into a list of FitingSetting.
     */
    @GET("api/fittings")
    Call<List<FitingSetting>> loadFitSettings(@Query("api_token") String apiToken);

    /**
     * fittings is the JSON text of an array of FitingSetting-shaped objects.
     */
    @FormUrlEncoded
    @POST("api/fittings")
    Call<FitingResult> saveFitSettings(@Field("api_token") String apiToken,
                                       @Field("fittings") String fittings);

    /**
     * Sends the serial number and the three version values as plain form strings.
     */
    @FormUrlEncoded
    @POST("api/device_info")
    Call<EmptyResponseModel> saveDeviceInfo(@Field("api_token") String apiToken,
                                            @Field("serial_number") String serialNumber,
                                            @Field("hw_version") String hwVersion,
                                            @Field("sw_version") String swVersion,
                                            @Field("app_version") String appVersion);
}
