package com.selranix.orangeaidhearingaid.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.selranix.orangeaidhearingaid.R;

/**
 * Untitled dialog with a transparent background that shows only a spinning CircularProgressView.
 */
public class CustomProgressDialog extends Dialog {

    @BindView(R.id.progress_view)
    CircularProgressView progress;

    public CustomProgressDialog(@NonNull Context context) {
        super(context);

        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Binding must follow setContentView because it looks the view up in the decor view.
        ButterKnife.bind(this);
    }
}
