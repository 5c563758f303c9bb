/*
 * Shows one of three bundled HTML documents in a WebView. The document is chosen by the int extra
 * under INTENT_PARAM_TERMS_TYPE and by whether the default locale's language is Korean. onCreate
 * picks the raw resource and the toolbar title, reads the stream into a string and loads it, and
 * the close button finishes the activity.
 */
package com.selranix.orangeaidhearingaid.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.ToolbarHelper;
import com.selranix.orangeaidhearingaid.common.FontActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class TermsActivity extends FontActivity {

    public final static String INTENT_PARAM_TERMS_TYPE = "type";
    public final static int TERMS = 1000;
    public final static int PRIVACY_TERMS = 1001;
    public final static int LOCATION_TERMS = 1002;

    @BindView(R.id.termsWebView) WebView termsWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ButterKnife.bind(this);

        // A missing intent or extra falls back to TERMS. A value other than the three constants
        // leaves the stream null and the title empty, so nothing is loaded.
        int type = TERMS;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(INTENT_PARAM_TERMS_TYPE)) {
            type = intent.getIntExtra(INTENT_PARAM_TERMS_TYPE, TERMS);
        }

        InputStream is = null;
        String title = "";
        if (type == TERMS) {
            // Only the language code "ko" selects the Korean file, and every other language gets
            // the _en file.
            if (Locale.getDefault().getLanguage().equals("ko")) {
                is = getResources().openRawResource(R.raw.term_orange);
            } else {
                is = getResources().openRawResource(R.raw.term_orange_en);
            }
            title = getString(R.string.title_terms);
        } else if (type == PRIVACY_TERMS) {
            if (Locale.getDefault().getLanguage().equals("ko")) {
                is = getResources().openRawResource(R.raw.privacy_orange);
            } else {
                is = getResources().openRawResource(R.raw.privacy_orange_en);
            }
            title = getString(R.string.title_privacy);
        } else if (type == LOCATION_TERMS) {
            if (Locale.getDefault().getLanguage().equals("ko")) {
                is = getResources().openRawResource(R.raw.location_orange);
            } else {
                is = getResources().openRawResource(R.raw.location_orange_en);
            }
            title = getString(R.string.title_location);
        }

        if (is != null) {
            try {
                // The buffer is sized by available() and filled with a single read. Nothing is
                // loaded when that read returns 0 or -1.
                byte[] buffer = new byte[is.available()];
                int readByte = is.read(buffer);
                if (readByte > 0) {
                    // new String(buffer) decodes with the platform default charset, while loadData
                    // is told the content is UTF-8.
                    String data = new String(buffer);
                    termsWebView.loadData(data, "text/html", "UTF-8");
                }
            } catch (IOException e) {
            } finally {
                try {
                    // The stream is closed in finally, so it is released even after a read error.
                    // Errors from both the read and the close are ignored.
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // The toolbar is set after loading, and it gets an empty title for an unknown type.
        ToolbarHelper.initDefault(this, title, "", false);
    }

    @OnClick(R.id.btnClose)
    void closeOnClick() {
        finish();
    }

}
