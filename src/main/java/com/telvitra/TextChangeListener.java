package com.telvitra;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** The submit button looks enabled while there is feedback text. */
class TextChangeListener implements TextWatcher {
    private final FeedbackActivity activity;
    private final EditText content;

    TextChangeListener(FeedbackActivity activity, EditText content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.textEntered = s.toString().trim().length() > 0;
        if (activity.textEntered) {
            activity.showEnabledStyle();
        } else {
            activity.showDisabledStyle();
        }
    }
}
