package com.telvitra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.common.util.DisplayUtil;

/**
 * An input line: the EditText (android:hint and android:inputType are taken from the layout), an
 * optional "get verification code" button beside it (shown once its listener is set) and an
 * underline.
 */
public class GCEditText extends LinearLayout {
    protected Context context;
    protected EditText editText;
    protected TextView verificationCodeView;
    protected View editLine;

    public interface OnVerificationCodeClickListener {
        void onVerificationCodeClick(View view);
    }

    public GCEditText(Context context) {
        this(context, null);
    }

    public GCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSingleLine(true);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
            if (typedArray.hasValue(0)) {
                editText.setHint(typedArray.getText(0));
            }
            if (typedArray.hasValue(1)) {
                editText.setInputType(typedArray.getInt(1, editText.getInputType()));
            }
            typedArray.recycle();
        }
        row.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        verificationCodeView = new TextView(context);
        verificationCodeView.setText("获取验证码");
        verificationCodeView.setVisibility(GONE);
        row.addView(verificationCodeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editLine = new View(context);
        addView(editLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(1, context)));
        initView();
    }

    protected void initView() {
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEditTextString() {
        return editText.getText().toString().trim();
    }

    public View getVerificationCode() {
        return verificationCodeView;
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setOnVerificationCodeClickListener(final OnVerificationCodeClickListener listener) {
        verificationCodeView.setVisibility(VISIBLE);
        verificationCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVerificationCodeClick(v);
                }
            }
        });
    }
}
