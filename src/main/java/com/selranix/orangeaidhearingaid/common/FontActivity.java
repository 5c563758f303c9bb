package com.selranix.orangeaidhearingaid.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base class of the app's screens.
 */
public class FontActivity extends AppCompatActivity {
}
