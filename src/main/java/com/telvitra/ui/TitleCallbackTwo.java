package com.telvitra.ui;

/** The title bar's settings button opens or closes the settings overlay. */
class TitleCallbackTwo implements MainTitleView$OnSettingClickListener {
    private final MyGameView owner;

    TitleCallbackTwo(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onSettingClick() {
        owner.settingView.toggle();
    }
}
