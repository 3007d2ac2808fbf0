package com.telvitra;

/** Avatars arrived: the rows are drawn again. */
class AvatarRefreshTask implements Runnable {
    private final FreeCoinsActivity activity;

    AvatarRefreshTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.friendAdapter.notifyDataSetChanged();
    }
}
