/*
 * Asks the user to choose the left or right side with two radio buttons and reports the choice as
 * a Boolean tag on the next button: true for left, false for right. The tag is set to true in
 * init, so pressing next without touching the buttons reports left.
 */
package com.selranix.orangeaidhearingaid.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RadioButton;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.dialog.BaseDialog;

public class SelectLeftOrRightDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    RadioButton rb_left;
    RadioButton rb_right;

    public SelectLeftOrRightDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, onClickListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDialogContents(R.layout.dialog_select_leftorright);

        init();

        setDialogTitle(mContext.getResources().getString(R.string.dialog_saved_fail_msg));
        setButtonText(mContext.getResources().getString(R.string.btn_next));

        setDialogSize(0.8, 0.3);
    }

    private void init() {
        rb_left = findViewById(R.id.rb_left);
        rb_right = findViewById(R.id.rb_right);

        rb_left.setOnClickListener(this);
        rb_right.setOnClickListener(this);

        // This default is set before any click, so the tag is never unset once the dialog is
        // shown.
        btn_dialog_nextOrSave.setTag(true);
    }

    @Override
    public void onClick(View v) {
        // Each case sets both buttons explicitly, so exactly one stays checked whether or not the
        // layout groups them, and the tag changes in step with the check.
        switch(v.getId()) {
            case R.id.rb_left:
                rb_left.setChecked(true);
                rb_right.setChecked(false);

                btn_dialog_nextOrSave.setTag(true);
                break;
            case R.id.rb_right:
                rb_left.setChecked(false);
                rb_right.setChecked(true);

                btn_dialog_nextOrSave.setTag(false);
                break;
        }
    }
}
