/*
 * Stops a ProgressController's progress indicator whether a Retrofit call succeeds or fails.
 * Subclasses override the two methods and call super first to keep that behaviour.
 */
package com.selranix.orangeaidhearingaid.retrofit;

import android.support.annotation.NonNull;

import com.selranix.orangeaidhearingaid.ProgressController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressCallback<T> implements Callback<T> {
    protected final ProgressController progressController;

    /**
     * Protected, so code outside this package has to subclass it, as the anonymous callbacks in
     * the activities do.
     */
    protected ProgressCallback(@NonNull ProgressController progressController) {
        this.progressController = progressController;
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        progressController.stopProgress();
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        progressController.stopProgress();
    }
}
