package com.telvitra;

import com.telvitra.util.AppChangedObserve;
import com.telvitra.util.FileUtils;

/** The subway page's game was installed (3004) or removed (3003 with its package file, else 3001). */
class SubwayAppChangeListener implements AppChangedObserve.AppChangedListener {
    private final MatchDetailSubwayActivity owner;

    SubwayAppChangeListener(MatchDetailSubwayActivity owner) {
        this.owner = owner;
    }

    private void show(final int state) {
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.downloadState = state;
                owner.updateViewState(state);
            }
        });
    }

    @Override
    public void onAppAdded(String packageName) {
        if (packageName != null && packageName.equals(owner.gameInfo.packageName)) {
            show(3004);
        }
    }

    @Override
    public void onAppRemoved(String packageName) {
        if (packageName != null && packageName.equals(owner.gameInfo.packageName)) {
            show(FileUtils.getGameFile(owner.gameInfo).exists() ? 3003 : 3001);
        }
    }
}
