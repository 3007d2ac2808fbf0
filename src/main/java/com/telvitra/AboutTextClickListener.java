package com.telvitra;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/** The about screen's link: the frequently asked questions page (a local asset). */
class AboutTextClickListener implements View.OnClickListener {
    private final SettingAboutActivity owner;
    private final TextView text;

    AboutTextClickListener(SettingAboutActivity owner, TextView text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, CommonWebViewActivity.class);
        intent.putExtra("keys39", "file:///android_asset/questions/frequently_asked_questions.html");
        owner.startActivity(intent);
    }
}
