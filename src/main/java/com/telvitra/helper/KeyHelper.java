package com.telvitra.helper;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Search-key handling of search boxes.
 */
public class KeyHelper {

    public interface OnActionListener {
        void onAction();
    }

    /**
     * The keyboard's search/enter key in the box does what a tap on searchButton does.
     */
    public void bindSearchKey(EditText editText, final View searchButton) {
        setOnActionListener(editText, new OnActionListener() {
            @Override
            public void onAction() {
                if (searchButton != null) {
                    searchButton.performClick();
                }
            }
        });
    }

    public void setOnActionListener(EditText editText, final OnActionListener listener) {
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (listener != null) {
                        listener.onAction();
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
