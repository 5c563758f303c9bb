/*
 * Shows a dialog with a single text field for a location name, placed inside BaseDialog's frame
 * with a title, a save button and size factors 0.8 and 0.3. After every edit the field's whole
 * text is copied onto the save button as its tag, so the button always carries the latest string.
 */
package com.selranix.orangeaidhearingaid.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.dialog.BaseDialog;

public class InputLocationDialog extends BaseDialog implements TextWatcher {

    private Context mContext;

    EditText et_input_location;

    public InputLocationDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, onClickListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDialogContents(R.layout.dialog_input_location);

        // init has to follow setDialogContents, because findViewById searches the layout that call
        // installs.
        init();

        setDialogTitle(mContext.getResources().getString(R.string.dialog_location_input_msg));
        setButtonText(mContext.getResources().getString(R.string.setting_save));

        setDialogSize(0.8, 0.3);
    }

    private void init() {
        et_input_location = findViewById(R.id.et_input_location);

        et_input_location.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This reads the EditText itself rather than s, which holds the same text by this point,
        // and the tag is replaced on every change.
        btn_dialog_nextOrSave.setTag(et_input_location.getText().toString());
    }
}
