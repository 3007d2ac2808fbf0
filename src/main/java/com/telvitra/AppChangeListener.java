package com.telvitra;

import com.telvitra.util.AppChangedObserve;
import com.telvitra.util.FileUtils;

/** The detail page's game was installed (state 3004) or removed (3003 with its package, else 3001). */
class AppChangeListener implements AppChangedObserve.AppChangedListener {
    private final MatchDetailAnimalActivity owner;

    AppChangeListener(MatchDetailAnimalActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAppAdded(String packageName) {
        if (owner.animalInfo != null && packageName != null && packageName.equals(owner.animalInfo.packageName)) {
            owner.downloadState = 3004;
            owner.handler.post(new DeferredUpdateTask(owner));
        }
    }

    @Override
    public void onAppRemoved(String packageName) {
        if (owner.animalInfo != null && packageName != null && packageName.equals(owner.animalInfo.packageName)) {
            owner.downloadState = FileUtils.getApkFile(owner.animalInfo).exists() ? 3003 : 3001;
            owner.handler.post(new DeferredUpdateTask(owner));
        }
    }
}
