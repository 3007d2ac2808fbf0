package com.telvitra;

import android.widget.Toast;

import com.telvitra.util.ToastUtils;

/** A second after a save: tells the user the framed picture is in the gallery. */
class SaveDelayedRunnable implements Runnable {
    private final ShowScreenShotActivity owner;
    private final String path;
    private final int pos;

    SaveDelayedRunnable(ShowScreenShotActivity owner, String path, int pos) {
        this.owner = owner;
        this.path = path;
        this.pos = pos;
    }

    @Override
    public void run() {
        ToastUtils.makeText(owner.getApplicationContext(),
                owner.getResources().getString(R.string.frame_save_success), Toast.LENGTH_LONG).show();
    }
}
