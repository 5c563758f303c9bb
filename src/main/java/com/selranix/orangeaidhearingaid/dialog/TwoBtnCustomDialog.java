/*
 * Shows a title-less dialog with a transparent window background, up to two message lines and
 * OK/Cancel buttons. It is built either by the public constructor, which takes the two listeners
 * directly, or through Builder, which also fills the first message line; both paths hide a button
 * whose listener is null. Shown buttons get internal listeners that dismiss the dialog first and
 * then forward the click to the caller's listener. Touching outside the dialog does not cancel it.
 */
package com.selranix.orangeaidhearingaid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selranix.orangeaidhearingaid.R;

public class TwoBtnCustomDialog extends Dialog {
    private View.OnClickListener okClickListener;
    private View.OnClickListener cancelListener;

    @BindView(R.id.btnOk)Button btnOk;
    @BindView(R.id.btnCancel)Button btnCancel;
    @BindView(R.id.tvMessage)TextView tvMessage;
    @BindView(R.id.tvMessage2)TextView tvMessage2;

    public TwoBtnCustomDialog(@NonNull Context context, View.OnClickListener okClickListener,
                              View.OnClickListener cancelListener) {
        super(context);

        requestWindowFeature (Window.FEATURE_NO_TITLE);	//다이얼로그 제목을 안보이게
        setContentView(R.layout.dialog_two_btn_custom);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Binding must follow setContentView, because the annotated views are looked up in the
        // layout set just above; every later use of the buttons and message views depends on it.
        ButterKnife.bind(this);

        // A null listener removes the button from the layout (GONE) instead of leaving one that
        // does nothing; e.g. passing null for cancelListener gives a single-button dialog.
        if (okClickListener != null) {
            this.okClickListener = okClickListener;
            btnOk.setOnClickListener(defaultPositiveListener);
        } else {
            btnOk.setVisibility(View.GONE);
        }

        if (cancelListener != null) {
            this.cancelListener = cancelListener;
            btnCancel.setOnClickListener(defaultNegativeListener);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        setCanceledOnTouchOutside(false);
    }

    /**
     * The setters only change text; they do not make a hidden button visible again.
     */
    public void setOkMessage(String message){
        btnOk.setText(message);
    }

    public void setMessage(String msg){
        tvMessage.setText(msg);
    }

    public void setMessage2(String msg){
        tvMessage2.setText(msg);
    }

    public void setCancelMessage(String message){
        btnCancel.setText(message);
    }

    /**
     * Private, so it is reached only through Builder.build or Builder.show; unlike the public
     * constructor it also puts builder.message into the first message line.
     */
    private TwoBtnCustomDialog(@NonNull Context context, final Builder builder) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_btn_custom);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ButterKnife.bind(this);

        tvMessage.setText(builder.message);

        if (builder.okClickListener != null) {
            okClickListener = builder.okClickListener;
            btnOk.setOnClickListener(defaultPositiveListener);
        } else {
            btnOk.setVisibility(View.GONE);
        }

        if (builder.cancelListener != null) {
            cancelListener = builder.cancelListener;
            btnCancel.setOnClickListener(defaultNegativeListener);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        setCanceledOnTouchOutside(false);
    }

    /**
     * Field initializers run before the constructor bodies, so this listener already exists when a
     * constructor attaches it. dismiss is called before the caller's callback, so the dialog is
     * already closing when that callback runs.
     */
    private final View.OnClickListener defaultPositiveListener = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
            dismiss();
            okClickListener.onClick(v);
        }
    };

    private final View.OnClickListener defaultNegativeListener = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
            dismiss();
            cancelListener.onClick(v);
        }
    };

    /**
     * 빌더 패턴 클래스
     */
    public static class Builder {

        private View.OnClickListener okClickListener;
        private View.OnClickListener cancelListener;
        private final Context context;
        private final String message;

        /**
         * The message is fixed at creation; a listener left unset stays null and its button is
         * hidden in the built dialog.
         */
        public Builder(@NonNull Context context, String message) {
            this.context = context;
            this.message = message;
        }


        public Builder setPositiveListener(View.OnClickListener listener) {
            this.okClickListener = listener;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public TwoBtnCustomDialog build() {
            return new TwoBtnCustomDialog(context, this);
        }

        /**
         * Builds and shows in one step without returning the dialog, so the caller keeps no
         * reference to it.
         */
        public void show() {
            new TwoBtnCustomDialog(context, this).show();
        }
    }

}
