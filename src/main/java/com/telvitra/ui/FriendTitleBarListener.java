package com.telvitra.ui;

/** Friends page title bar: the settings button opens or closes the settings overlay. */
class FriendTitleBarListener implements MainTitleView$OnSettingClickListener {
    private final MyFriendView owner;

    FriendTitleBarListener(MyFriendView owner) {
        this.owner = owner;
    }

    @Override
    public void onSettingClick() {
        owner.settingView.toggle();
    }
}
