package com.telvitra.friends;

/** Avatars arrived: the rows are drawn again. */
class AvatarUpdateRunnable implements Runnable {
    private final MyFriendListView view;

    AvatarUpdateRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.adapter.notifyDataSetChanged();
    }
}
