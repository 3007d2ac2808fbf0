/*
 * Shows a modal dialog with a score number and a confirm button. newInstance stores the score in
 * the arguments bundle. onCreateDialog reads it back, inflates the layout, styles the number with
 * two text sizes and sizes each view through the scaler, then wraps it in a dialog that a touch
 * outside does not dismiss. Pressing the button closes the dialog and then calls the optional
 * confirm listener.
 */
package com.telvitra.view.sign;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;

/**
 * Dialog used to display recently obtained score and acknowledge it.
 */
public class SignDialogFragment extends AppCompatDialogFragment {


    private static final String ARG_SCORE_NUMBER = "ARG_SCORE_NUMBER";

    private SignManager scaler = SignManager.getInstance();

    private int scoreNumber;

    /**
     * Held only in this field, not in the arguments, so it has to be set again on any new instance
     * of the fragment.
     */
    private OnConfirmListener confirmListener;

    public static SignDialogFragment newInstance(int scoreNumber) {
        SignDialogFragment fragment = new SignDialogFragment();
        Bundle bundle = new Bundle();
        // The score travels in the arguments, so it is kept when the framework recreates the
        // fragment.
        bundle.putInt(ARG_SCORE_NUMBER, scoreNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_sign, null);

        // Arguments are read before bindViews, which formats scoreNumber.
        readArguments();

        bindViews(dialogView);


        AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.DialogNoTitle);
        // The dialog width comes from the scaler, and the height wraps the content.
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(scaler.scaleWidth(961), ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Without arguments or without the key, scoreNumber stays 0.
            scoreNumber = getArguments().getInt(ARG_SCORE_NUMBER, 0);
        }
    }

    private void bindViews(View view) {

        TextView messageText = (TextView) view.findViewById(R.id.dialog_sign_tv_message);
        TextView scoreText = (TextView) view.findViewById(R.id.dialog_sign_tv_score_number);
        AppCompatButton sureButton = (AppCompatButton) view.findViewById(R.id.dialog_sign_btn_sure);

        // The first index characters get the large size and the rest get the small one. The split
        // matches the number only when the formatted text begins with it and index equals its
        // printed length.
        int index = NumberUtils.getDigitCount(scoreNumber);

        String score = String.format(getString(R.string.much_score_int), scoreNumber);
        SpannableString builder = new SpannableString(score);

        AbsoluteSizeSpan numSpan = new AbsoluteSizeSpan(scaler.scaleHeight(120));
        AbsoluteSizeSpan wordSpan = new AbsoluteSizeSpan(scaler.scaleHeight(39));
        builder.setSpan(numSpan, 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(wordSpan, index, score.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        scoreText.setText(builder);

        sureButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.color_user_button_submit));

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs.
                getDialog().dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        // These layout params replace the margins and gravity from the inflated layout, so spacing
        // follows the scaler.
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = scaler.scaleHeight(67);
        messageParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageText.setLayoutParams(messageParams);
        // Text sizes are set in raw pixels to match the scaled values.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleHeight(44));

        LinearLayout.LayoutParams scoreParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scoreParams.topMargin = scaler.scaleHeight(39);
        scoreParams.gravity = Gravity.CENTER_HORIZONTAL;
        scoreText.setLayoutParams(scoreParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = scaler.scaleHeight(61);
        buttonParams.bottomMargin = (scaler.scaleHeight(67));
        buttonParams.leftMargin = (buttonParams.rightMargin = scaler.scaleWidth(73));
        sureButton.setLayoutParams(buttonParams);
        sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleHeight(48));

    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Confirmation listener interface.
     */
    public interface OnConfirmListener {

        void onConfirm();

    }
}
