/*
 * Builds one radio-button row for choosing a saved location setting and fills it from a
 * SoundValueLocal. setItem stores the row's index and value, builds a dated title, and sets the
 * radio state. A tap on the radio reports the index and value through the listener. setChoice lets
 * the owner change the check state without any callback.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.model.SoundValueLocal;
import com.selranix.orangeaidhearingaid.view.SelectSavedLocationDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelectSavedLocationSettingListItemView extends LinearLayout {

    private Context context;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rb_choice)
    RadioButton rbChoice;

    private SoundValueLocal soundValueLocal;
    /**
     * Stays -1 until setItem runs, so a tap before binding reports index -1 with a null value.
     */
    private int index = -1;

    private SelectSavedLocationDialog.OnSelectesavedLocationSoundValueItemListener onSoundValueItemListener;

    public SelectSavedLocationSettingListItemView(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_savedlocation_setting, parent, false);
        ButterKnife.bind(this, view);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Commons.getValueDpToPx(context, 45));
        view.setLayoutParams(lp);
        lp.bottomMargin = Commons.getValueDpToPx(context, 10);
        addView(view);
    }

    /**
     * index is this row's position as the caller counts it; it is echoed back unchanged in
     * onChoice.
     */
    public void setItem(int index, SoundValueLocal soundValueLocal, boolean isChoice) {
        this.index = index;
        this.soundValueLocal = soundValueLocal;
        String leftOrRight = soundValueLocal.getLeftOrRight();
        String location = soundValueLocal.getSettingLocation();
        String title = "";
        // An id of 0 marks the current (unsaved) setting, which gets no title
        boolean now = soundValueLocal.getId() == 0;

        if (!now) {
            Date date = new Date(soundValueLocal.getId());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREAN);
            String savedDate = dateFormat.format(date);

            String autoString = context.getString(R.string.string_auto_setting);
            // Only 0 selects the manual label, so any other value, such as 1 or 2, shows the auto
            // label. The list row checks the opposite way, showing auto only for exactly 1.
            if (soundValueLocal.getIsAutoSettings() == 0) {
                autoString = context.getString(R.string.string_manual_setting);
            }

            title = "[" + leftOrRight + "] " + location + " " + savedDate + " " + autoString;
        }

        // For the id-0 entry the title is set to an empty string, so a reused row does not keep an
        // earlier title.
        tvTitle.setText(title);

        rbChoice.setChecked(isChoice);
    }

    public SoundValueLocal getSoundValueLocal() {
        return soundValueLocal;
    }

    /**
     * Only changes the radio's state and does not call the listener, which lets the owner uncheck
     * other rows without triggering further choices.
     */
    public void setChoice(boolean isChoice) {
        rbChoice.setChecked(isChoice);
    }

    public void setListener(SelectSavedLocationDialog.OnSelectesavedLocationSoundValueItemListener listener) {
        this.onSoundValueItemListener = listener;
    }

    /**
     * The radio toggles its own checked state before this runs, so the listener sees the row
     * already checked.
     */
    @OnClick(R.id.rb_choice)
    void onChoice() {
        if (onSoundValueItemListener != null) {
            onSoundValueItemListener.onChoice(this.index, this.soundValueLocal);
        }
    }
}
