package com.telvitra.ui;

/** Forum page title bar: the settings button opens or closes the settings overlay. */
class TitleBarListener implements MainTitleView$OnSettingClickListener {
    private final MyBbsView owner;

    TitleBarListener(MyBbsView owner) {
        this.owner = owner;
    }

    @Override
    public void onSettingClick() {
        owner.settingView.toggle();
    }
}
