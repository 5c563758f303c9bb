package com.selranix.orangeaidhearingaid;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selranix.orangeaidhearingaid.common.FontActivity;
import com.selranix.orangeaidhearingaid.view.CustomProgressDialog;

/**
 * FontActivity that shows a CustomProgressDialog through the ProgressController calls.
 */
public class FontProgressActivity extends FontActivity implements ProgressController {
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new CustomProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while a request runs.
        progressDialog.setCancelable(false);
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
        // Dismissed before super.onDestroy so the dialog window is not left attached to a finished
        // activity.
        if(progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
