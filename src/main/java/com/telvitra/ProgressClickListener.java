package com.telvitra;

import android.content.Intent;
import android.view.View;

import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;

/**
 * The subway page's download bar by state: 3001 asks to download, 3002 pauses the download,
 * 3003 installs the package, 3004 opens the installed game.
 */
class ProgressClickListener implements View.OnClickListener {
    private final MatchDetailSubwayActivity owner;

    ProgressClickListener(MatchDetailSubwayActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.downloadState == 3001) {
            owner.showConfirmDialog(owner.gameInfo);
        } else if (owner.downloadState == 3002) {
            owner.downloadManager.pauseTask(DisplayUtils.getDownloadKey(owner.gameInfo));
            owner.downloadState = 3001;
            owner.updateViewState(owner.downloadState);
        } else if (owner.downloadState == 3003) {
            FileUtils.openFile(FileUtils.getGameFile(owner.gameInfo), owner);
        } else if (owner.downloadState == 3004) {
            Intent launch = owner.getPackageManager().getLaunchIntentForPackage(owner.gameInfo.packageName);
            if (launch != null) {
                owner.startActivity(launch);
            }
        }
    }
}
