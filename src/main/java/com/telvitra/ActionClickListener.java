package com.telvitra;

import android.content.Intent;
import android.view.View;

import com.telvitra.util.FileUtils;

/**
 * The detail page's action button by state: 3001 asks to download, 3003 installs the downloaded
 * package, 3004 opens the installed game; while downloading (3002) it does nothing.
 */
class ActionClickListener implements View.OnClickListener {
    private final MatchDetailAnimalActivity owner;

    ActionClickListener(MatchDetailAnimalActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.downloadState == 3001) {
            owner.showDownloadConfirm(owner.animalInfo);
        } else if (owner.downloadState == 3003) {
            FileUtils.openFile(FileUtils.getApkFile(owner.animalInfo), owner);
        } else if (owner.downloadState == 3004) {
            Intent launch = owner.getPackageManager().getLaunchIntentForPackage(owner.animalInfo.packageName);
            if (launch != null) {
                owner.startActivity(launch);
            }
        }
    }
}
