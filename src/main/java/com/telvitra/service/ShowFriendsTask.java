package com.telvitra.service;

/** Command 19: the main screen opens on its friends page. */
class ShowFriendsTask implements Runnable {
    private final MonitorService owner;

    ShowFriendsTask(MonitorService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        com.telvitra.friends.FriendManager.getInstance().setPendingTab(1);
        owner.startActivity(new android.content.Intent(owner, com.telvitra.PagerActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
