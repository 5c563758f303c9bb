/*
 * Builds OkHttp clients, optionally without a response cache, and formats a Retrofit response's
 * status code, status message and any non-empty error body text into one log line.
 */
package com.renvarix.android.commons;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class RetrofitLogHelper {
    private RetrofitLogHelper() {

    }

    public static OkHttpClient makeHttpClient(boolean cache) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        if (!cache) {
            // Setting the cache to null leaves the built client without a response cache.
            httpClient.cache(null);
        }

        return httpClient.build();
    }

    public static OkHttpClient.Builder makeHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }

    public static String getErrorLog(Response<?> response) {
        StringBuilder builder = new StringBuilder();
        builder.append("code : ").append(response.code());
        builder.append(", message : ").append(response.message());

        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            String errorMessage = null;
            try {
                // Reading the error body consumes it, so it cannot be read again from this
                // response. On an IOException the trace is printed and the line is returned
                // without the body text.
                errorMessage = errorBody.string();
                if (!TextUtils.isEmpty(errorMessage))
                    builder.append(", message : ").append(errorMessage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }
}
