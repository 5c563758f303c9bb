/*
 * Lets the user pick one of several save slots for sound settings and edit the slot's side and
 * location name. loadSettingList reads every stored SoundValue through the DAO session, copies
 * each one into a SoundValueLocal and pads the list with blank slots up to six. It then builds one
 * row view per slot and preselects the slot with the highest id. Choosing a row passes through
 * onSoundValueItemListener to onSetData, which fills the radio buttons and text field from that
 * slot. After that, every click or edit calls setModifiedData, which writes the controls back into
 * the selected slot and puts the slot on the confirm button as its tag.
 */
package com.selranix.orangeaidhearingaid.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.DaoSessionHelper;
import com.selranix.orangeaidhearingaid.dialog.BaseDialog;
import com.selranix.orangeaidhearingaid.main.menu.hearingaid.SelectSavedLocationSettingListItemView;
import com.selranix.orangeaidhearingaid.model.DaoSession;
import com.selranix.orangeaidhearingaid.model.SoundValue;
import com.selranix.orangeaidhearingaid.model.SoundValueDao;
import com.selranix.orangeaidhearingaid.model.SoundValueLocal;

import java.util.ArrayList;
import java.util.List;

public class SelectSavedLocationDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    private Context mContext;

    RadioButton rb_left;
    RadioButton rb_right;
    EditText et_input_location;

    /**
     * Stored rows come first, in DAO load order, followed by blank padding slots, so the list
     * holds at least six entries.
     */
    private List<SoundValueLocal> mSoundValueLocalList = new ArrayList<>();
    /**
     * This is the slot that setModifiedData writes into and hands to the button; while it is null,
     * nothing is written.
     */
    private SoundValueLocal mSelectedSoundValue = new SoundValueLocal();
    /**
     * Written into the edited slot as 1 when true and 0 when false.
     */
    private boolean mIsAutoSetting = false;

    LinearLayout llSaveInfo;

    /**
     * The position must equal the row's child index in llSaveInfo. That holds because rows are
     * added in list order with i as their position.
     */
    private OnSelectesavedLocationSoundValueItemListener onSoundValueItemListener = new OnSelectesavedLocationSoundValueItemListener() {
        @Override
        public void onChoice(int position, SoundValueLocal value) {
            for (int i = 0; i < llSaveInfo.getChildCount(); i++) {
                SelectSavedLocationSettingListItemView view = (SelectSavedLocationSettingListItemView)llSaveInfo.getChildAt(i);
                view.setChoice(position == i);
            }

            onSetData(value);
        }
    };

    public SelectSavedLocationDialog(@NonNull Context context, View.OnClickListener onClickListener, boolean isAutoSetting) {
        super(context, onClickListener);
        mContext = context;
        mIsAutoSetting = isAutoSetting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDialogContents(R.layout.dialog_select_savedlocation);

        init();

        setDialogTitleVisible(false);
        setDialogCancelVisible(true);
        setButtonText(mContext.getResources().getString(R.string.ok));

        setDialogSize(0.98, 0.93);
    }

    private void init() {
        rb_left = findViewById(R.id.rb_left);
        rb_right = findViewById(R.id.rb_right);

        rb_left.setOnClickListener(this);
        rb_right.setOnClickListener(this);

        et_input_location = findViewById(R.id.et_input_location);
        et_input_location.addTextChangedListener(this);

        llSaveInfo = findViewById(R.id.llSaveInfo);

        loadSettingList();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.rb_left:
                rb_left.setChecked(true);
                rb_right.setChecked(false);
                break;
            case R.id.rb_right:
                rb_left.setChecked(false);
                rb_right.setChecked(true);
                break;
        }

        // This runs after either radio button is clicked, so the selected slot's side always
        // matches what is checked.
        setModifiedData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each keystroke rewrites the slot's location, so the tag slot always holds the current
        // text.
        setModifiedData();
    }

    private void loadSettingList() {
        //get res
        DaoSession daoSession = DaoSessionHelper.getInstance(mContext).getSession();
        SoundValueDao soundValueDao = daoSession.getSoundValueDao();
        List<SoundValue> res = soundValueDao.loadAll();

        for(SoundValue value : res) {
            SoundValueLocal item = new SoundValueLocal();

            item.setId(value.getId());
            item.setLeftOrRight(value.getLeftOrRight());
            item.setSettingLocation(value.getSettingLocation());
            item.setIsAutoSettings(value.getIsAutoSettings());

            mSoundValueLocalList.add(item);
        }

        int sizeList = mSoundValueLocalList.size();

        // With two stored values, i runs from 2 to 5 and four blank slots are added. With six or
        // more stored, nothing is added and every stored value gets a row.
        for (int i = sizeList; i < 6; i++) {
            mSoundValueLocalList.add(new SoundValueLocal());
        }

        llSaveInfo.removeAllViews();

        int index = 0;
        long latestId = 0;

        // The padding guarantees at least six entries, so this branch always runs and the rows are
        // always rebuilt.
        if (!mSoundValueLocalList.isEmpty()) {
            for(int i = 0; i < mSoundValueLocalList.size(); i++) {
                SoundValueLocal item = mSoundValueLocalList.get(i);
                // Slots with id 0 are skipped, and onSetData treats the same id as empty. Of the
                // rest, the highest id wins: ids 3, 7 and 5 select index 1. If no id is nonzero,
                // index stays 0.
                if (item.getId() != 0) {
                    if (item.getId() > latestId) {
                        latestId = item.getId();
                        index = i;
                    }
                }
            }

            for(int i = 0; i < mSoundValueLocalList.size(); i++) {
                SoundValueLocal item = mSoundValueLocalList.get(i);

                SelectSavedLocationSettingListItemView view = new SelectSavedLocationSettingListItemView(mContext, llSaveInfo);

                // The third argument marks only the preselected row as chosen.
                view.setItem(i, item, i == index);
                view.setListener(onSoundValueItemListener);

                llSaveInfo.addView(view);
            }
        }

        // Loading the preselected slot here also tags the button through setModifiedData, so
        // confirming without picking a row still returns a slot.
        SoundValueLocal selectItem = mSoundValueLocalList.get(index);
        onSetData(selectItem);
    }

    private void onSetData(SoundValueLocal item) {
        // No slot is selected while the fields change, so their change listeners write no slot.
        mSelectedSoundValue = null;

        // An empty slot resets the controls to left with an empty name.
        if (item.getId() == 0) {
            rb_left.setChecked(true);
            rb_right.setChecked(false);

            et_input_location.setText("");
        } else {
            String strLeft = mContext.getResources().getString(R.string.dialog_saved_location_left);
            String strEngLeft = mContext.getResources().getString(R.string.dialog_saved_location_eng_left);
            boolean isLeft = false;

            // The stored side is compared with the localized left label exactly and with the
            // English left label ignoring case, so values written under either label show as left.
            // Any other value shows as right.
            if (item.getLeftOrRight().equals(strLeft) || item.getLeftOrRight().equalsIgnoreCase(strEngLeft))
                isLeft = true;

            if (isLeft) {
                rb_left.setChecked(true);
                rb_right.setChecked(false);
            } else {
                rb_left.setChecked(false);
                rb_right.setChecked(true);
            }

            String location = item.getSettingLocation();
            et_input_location.setText(location);
            // Places the cursor after the loaded name so the user can keep typing.
            et_input_location.setSelection(location.length());
        }

        // The slot is set only after the controls are filled, so their listeners above did not
        // overwrite a slot with half-loaded values.
        mSelectedSoundValue = item;

        setModifiedData();
    }

    private void setModifiedData() {
        if (mSelectedSoundValue == null)
            return;

        // Only the localized labels are ever written, so a slot stored with the English label is
        // rewritten in localized form once it is selected.
        String leftOrRight = mContext.getResources().getString(R.string.dialog_saved_location_right);
        if (rb_left.isChecked())
            leftOrRight = mContext.getResources().getString(R.string.dialog_saved_location_left);

        mSelectedSoundValue.setLeftOrRight(leftOrRight);
        mSelectedSoundValue.setSettingLocation(et_input_location.getText().toString());
        mSelectedSoundValue.setIsAutoSettings(mIsAutoSetting ? 1: 0);

        // The button's tag holds the live slot object, not a copy, so later edits keep changing
        // what it refers to.
        btn_dialog_nextOrSave.setTag(mSelectedSoundValue);
    }

    public interface OnSelectesavedLocationSoundValueItemListener {
        void onChoice(int position, SoundValueLocal value);
    }
}
