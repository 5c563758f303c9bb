/*
 * Installs the layout's toolbar as the activity's action bar with the built-in title and home/up
 * display hidden. It then fills the custom left and center text views, optionally shows a left
 * arrow, and makes the left area act as a back press.
 */
package com.selranix.orangeaidhearingaid;

import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class ToolbarHelper {
    public static Toolbar initDefault(@NonNull final AppCompatActivity activity, @NonNull String title, @NonNull String leftTitle, boolean showLeftArrow) {
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        // Returns null without touching the activity when the current layout has no toolbar, so
        // callers must handle a null result.
        if(toolbar == null)
            return null;

        activity.setSupportActionBar(toolbar);
        ActionBar actionbar = activity.getSupportActionBar();

        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(false);
        }

        TextView tvLeftTitle = toolbar.findViewById(R.id.tvLeftTitle);
        // The left and center text views, arrow and left container must exist inside the toolbar
        // layout.
        tvLeftTitle.setVisibility(View.VISIBLE);
        tvLeftTitle.setText(leftTitle);

        TextView tvCenterTitle = toolbar.findViewById(R.id.tvCenterTitle);
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setText(title);

        if (showLeftArrow) {
            // The arrow is only ever made visible here, so when showLeftArrow is false it keeps
            // the visibility the layout gives it.
            toolbar.findViewById(R.id.ivLeftArrow).setVisibility(View.VISIBLE);

        }

        toolbar.findViewById(R.id.llLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the activity's own back handling, so any onBackPressed override in that
                // activity runs as well.
                activity.onBackPressed();
            }
        });

        return toolbar;
    }
}
