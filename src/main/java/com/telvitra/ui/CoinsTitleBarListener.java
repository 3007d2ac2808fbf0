package com.telvitra.ui;

/** Coins page title bar: the settings button opens or closes the settings overlay. */
class CoinsTitleBarListener implements MainTitleView$OnSettingClickListener {
    private final MyCoinsView owner;

    CoinsTitleBarListener(MyCoinsView owner) {
        this.owner = owner;
    }

    @Override
    public void onSettingClick() {
        owner.settingView.toggle();
    }
}
