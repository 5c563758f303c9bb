/*
 * Shows the settings layout with a toolbar titled from settings_title and a back label, and opens
 * ChangePasswordActivity when btnChangePassword is tapped.
 */
package com.selranix.orangeaidhearingaid.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.common.FontActivity;

/**
 * Settings screen opened from the main screen's toolbar; leads to the password change screen.
 */
public class SettingsActivity extends FontActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView, since the views are looked up in that layout; it
        // also attaches the @OnClick handler below.
        ButterKnife.bind(this);
        ToolbarHelper.initDefault(this, getString(R.string.settings_title), getString(R.string.back), true);
    }

    /**
     * Package-private so the binding class in the same package can call it.
     */
    @OnClick(R.id.btnChangePassword)
    void onChangePasswordClick() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }
}
