/*
 * Builds one shared Retrofit instance when the class loads and hands out API proxies created from
 * it.
 */
package com.selranix.orangeaidhearingaid.retrofit;

import com.renvarix.android.commons.RetrofitLogHelper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DaumServiceGenerator {
    /**
     * Read once at class load, so setting the property later has no effect on the built instance.
     */
    private static final String BASE_URL = System.getProperty("address.server.url", "https://apis.daum.net/");

    private static final Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(RetrofitLogHelper.makeHttpClient(true))
            .addConverterFactory(GsonConverterFactory.create());

    private static final Retrofit retrofit = builder.build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
