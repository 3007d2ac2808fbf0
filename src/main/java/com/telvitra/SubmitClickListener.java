package com.telvitra;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.networkapi.ApiErrorHelper;
import com.telvitra.networkapi.NetworkAPIManager;

/**
 * Sends the feedback text and contact to the feedback URL (ActivityApi.submitFeedback, login not
 * needed); the page closes once the server took it.
 */
class SubmitClickListener implements View.OnClickListener {
    private final FeedbackActivity activity;
    private final EditText contact;
    private final EditText content;

    SubmitClickListener(FeedbackActivity activity, EditText contact, EditText content) {
        this.activity = activity;
        this.contact = contact;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        String text = content.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        NetworkAPIManager.getActivityApi().submitFeedback("1", contact.getText().toString().trim(), text, new OnAPIListener<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                activity.finish();
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(activity, ApiErrorHelper.getMessage(error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
