package com.telvitra.ui;

/** Battle page title bar: the settings button opens or closes the settings overlay. */
class BattleTitleListener implements MainTitleView$OnSettingClickListener {
    private final MyBattleView1 owner;

    BattleTitleListener(MyBattleView1 owner) {
        this.owner = owner;
    }

    @Override
    public void onSettingClick() {
        owner.settingView.toggle();
    }
}
