package com.telvitra.friends;

/** Avatars arrived: the rows are drawn again. */
class ApplyAvatarsTask implements Runnable {
    private final FreeCoinsView view;

    ApplyAvatarsTask(FreeCoinsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.adapter.notifyDataSetChanged();
    }
}
