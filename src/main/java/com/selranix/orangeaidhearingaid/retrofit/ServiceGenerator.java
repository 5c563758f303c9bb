/*
 * Offers two Retrofit instances on the same base URL and Gson converter, differing only in whether
 * RetrofitLogHelper built their HTTP client with true or false. createService and
 * createServiceNoCache pick between them.
 */
package com.selranix.orangeaidhearingaid.retrofit;

import com.renvarix.android.commons.RetrofitLogHelper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static final String BASE_URL = System.getProperty("app.server.url", "http://app-server.example/");

    private static final Retrofit.Builder commonBuilder = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * client() returns the same builder object, so commonBuilder, builder and later builderNoCache
     * are all one instance.
     */
    private static final Retrofit.Builder builder = commonBuilder.client(RetrofitLogHelper.makeHttpClient(true));

    // Built before builderNoCache sets its client on the same builder.
    private static final Retrofit retrofit = builder.build();

    /**
     * Static fields initialise top to bottom, so this client replacement on the shared builder
     * comes after retrofit was built and only reaches retrofitNoCache.
     */
    private static Retrofit.Builder builderNoCache = commonBuilder.client(RetrofitLogHelper.makeHttpClient(false));

    private static Retrofit retrofitNoCache = builderNoCache.build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S createServiceNoCache(Class<S> serviceClass) {
        return retrofitNoCache.create(serviceClass);
    }

}
