package com.telvitra;

import com.telvitra.util.CheckAppMd5AfterInterface;

/** The detail page's downloaded file is whole: it goes to the installer. */
class Md5TaskCallback extends CheckAppMd5AfterInterface {
    private final AppDetailWebActivity owner;

    Md5TaskCallback(AppDetailWebActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleAfterCheckAppTrue() {
        owner.installGame(owner.appInfo, owner);
    }
}
