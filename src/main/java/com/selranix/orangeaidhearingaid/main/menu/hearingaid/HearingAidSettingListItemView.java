/*
 * Wraps one inflated row of the hearing-aid setting list in a LinearLayout and fills it from a
 * SoundValue. The constructor inflates and sizes the row, and setItem builds the title and shows
 * or hides the delete text. A tap on delete hands the bound SoundValue to the listener, so setItem
 * and setListener must both be called before the row can report a deletion.
 */
package com.selranix.orangeaidhearingaid.main.menu.hearingaid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selranix.orangeaidhearingaid.R;
import com.selranix.orangeaidhearingaid.common.Commons;
import com.selranix.orangeaidhearingaid.model.SoundValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HearingAidSettingListItemView extends LinearLayout {

    private Context context;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDelete)
    TextView tvDelete;

    private SoundValue soundValue;
    private HearingAidSettingListActivity.OnSoundValueItemListener onSoundValueItemListener;

    public HearingAidSettingListItemView(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        // Passing parent with attachToRoot false only resolves layout parameters; the inflated row
        // is added to this LinearLayout below, not to parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hearing_aid_setting, parent, false);
        // Binding against the inflated view rather than this makes the annotated fields resolve
        // inside the row layout.
        ButterKnife.bind(this, view);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Commons.getValueDpToPx(context, 60));
        view.setLayoutParams(lp);
        // lp is the same object just given to the view, so setting its bottom margin afterwards
        // still applies once the row is laid out.
        lp.bottomMargin = Commons.getValueDpToPx(context, 10);
        addView(view);
    }

    /**
     * The title reads "[side] location label". Only when isAutoSettings is exactly 1 does a
     * "yyyy-MM-dd HH:mm" timestamp go before the auto label; any other value gets the manual label
     * and no date.
     */
    public void setItem(SoundValue soundValue, boolean isModify) {
        this.soundValue = soundValue;
        String leftOrRight = soundValue.getLeftOrRight();
        String location = soundValue.getSettingLocation();

        if (soundValue.getIsAutoSettings() == 1) {
            // The id holds the creation time in milliseconds
            Date date = new Date(soundValue.getId());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREAN);
            String savedDate = dateFormat.format(date);
            tvTitle.setText("[" + leftOrRight + "] " + location + " " + savedDate + " " + context.getString(R.string.string_auto_setting));
        } else {
            tvTitle.setText("[" + leftOrRight + "] " + location + " " + context.getString(R.string.string_manual_setting));
        }

        // isModify toggles edit mode; GONE rather than INVISIBLE lets the title take the freed
        // width.
        if (isModify) {
            tvDelete.setVisibility(VISIBLE);
        } else {
            tvDelete.setVisibility(GONE);
        }
    }

    public void setListener(HearingAidSettingListActivity.OnSoundValueItemListener listener) {
        this.onSoundValueItemListener = listener;
    }

    /**
     * Without a listener the tap does nothing. If setItem was never called, onDelete receives
     * null.
     */
    @OnClick(R.id.tvDelete)
    void onDeleteClick() {
        if (onSoundValueItemListener != null) {
            onSoundValueItemListener.onDelete(this.soundValue);
        }
    }
}
