/*
 * Provides a reusable dialog shell: a title-less window built from one shared layout with a title,
 * a content area and two buttons, into which subclasses inflate their own layout. The click
 * listener passed to the constructor is only stored until onCreate, where init looks up the views
 * and attaches that same listener to both buttons, so the listener must tell the buttons apart by
 * view. The protected setters all act on views found in init, so subclasses may call them only
 * after onCreate has run.
 */
package com.selranix.orangeaidhearingaid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selranix.orangeaidhearingaid.R;

public class BaseDialog extends Dialog {

    Context mContext;
    View view_contents;

    public Button btn_dialog_cancel;
    public Button btn_dialog_nextOrSave;

    LinearLayout ll_dialog_contents;
    TextView tv_dialog_title;

    /**
     * Shared by both buttons and kept here because the buttons do not exist until onCreate calls
     * init.
     */
    View.OnClickListener onClickListener;

    public BaseDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context);
        mContext = context;

        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView adds content to the window.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_base);

        init();
    }

    private void init() {
        ll_dialog_contents = findViewById(R.id.ll_dialog_contnets);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);

        btn_dialog_nextOrSave = findViewById(R.id.btn_dialog_nextOrSave);
        btn_dialog_nextOrSave.setOnClickListener(onClickListener);

        btn_dialog_cancel = findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setOnClickListener(onClickListener);
    }

    /**
     * Inflates with no parent, so the root's own layout params are not resolved against the
     * container, and then appends it; each call adds another view rather than replacing the
     * previous one.
     */
    protected void setDialogContents(int layoutRes) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view_contents = inflater.inflate(layoutRes, null);
        ll_dialog_contents.addView(view_contents);
    }

    protected void setDialogTitleVisible(boolean visible) {
        tv_dialog_title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setDialogCancelVisible(boolean visible) {
        btn_dialog_cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setDialogTitle(String title) {
        tv_dialog_title.setText(title);
    }

    protected void setButtonText(String text) {
        btn_dialog_nextOrSave.setText(text);
    }

    // 다이얼로그의 사이즈를 조절
    protected void setDialogSize (double width, double height) {
        // Arguments are fractions of the default display size; e.g. width 0.9 on a 1080-pixel-wide
        // display gives (int) 972.0 = 972 pixels, and the cast drops any fraction.
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        lpWindow.width = (int) (wm.getDefaultDisplay().getWidth()*width);
        lpWindow.height = (int) (wm.getDefaultDisplay().getHeight()*height);

        getWindow().setAttributes(lpWindow);
    }
}
