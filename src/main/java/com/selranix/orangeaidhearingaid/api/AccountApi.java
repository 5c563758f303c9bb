/*
 * Declares Retrofit calls for the account endpoints. Each method only builds a Call, which the
 * caller must execute or enqueue before any request is sent. The form-encoded POSTs put their
 * arguments in the request body, while the id check sends the account as a URL query parameter.
 */
package com.selranix.orangeaidhearingaid.api;

import com.selranix.orangeaidhearingaid.model.CheckIdDuplicateModel;
import com.selranix.orangeaidhearingaid.model.EmptyResponseModel;
import com.selranix.orangeaidhearingaid.model.FindIdModel;
import com.selranix.orangeaidhearingaid.model.LoginResponseModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Account calls: login, sign-up and account recovery.
 */
public interface AccountApi {
    /**
     * deviceToken is the FCM token of this phone.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<LoginResponseModel> login(@Field("account") String account,
                                   @Field("password") String password,
                                   @Field("device_token") String deviceToken);

    /**
     * A GET, so the account travels in the URL rather than in a form body.
     */
    @GET("api/check_id")
    Call<CheckIdDuplicateModel> checkIdDuplicate(@Query("account") String account);

    /**
     * params holds name, email (optional), phone, birthday, account, password,
     * password_confirmation and gender.
     */
    @FormUrlEncoded
    @POST("api/signup")
    Call<EmptyResponseModel> signup(@FieldMap Map<String, String> params);

    /**
     * Looks up by name and phone together, and the reply is parsed into FindIdModel.
     */
    @FormUrlEncoded
    @POST("api/find_id")
    Call<FindIdModel> findId(@Field("name") String name,
                             @Field("phone") String phone);

    /**
     * All four fields go in one form body, and the reply is parsed into EmptyResponseModel.
     */
    @FormUrlEncoded
    @POST("api/find_password")
    Call<EmptyResponseModel> findPassword(@Field("account") String account,
                                          @Field("name") String name,
                                          @Field("email") String email,
                                          @Field("phone") String phone);

    /**
     * Needs the api_token from login; the new password and its confirmation are sent as separate
     * fields.
     */
    @FormUrlEncoded
    @POST("api/change_password")
    Call<EmptyResponseModel> changePassword(@Field("api_token") String apiToken,
                                            @Field("current_password") String currentPassword,
                                            @Field("password") String password,
                                            @Field("password_confirmation") String passwordConfirmation);
}
