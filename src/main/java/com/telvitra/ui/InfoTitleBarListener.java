package com.telvitra.ui;

/** My-info page title bar: the settings button opens or closes the settings overlay. */
class InfoTitleBarListener implements MainTitleView$OnSettingClickListener {
    private final MyInfoView owner;

    InfoTitleBarListener(MyInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void onSettingClick() {
        owner.settingView.toggle();
    }
}
