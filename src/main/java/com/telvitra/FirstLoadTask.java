package com.telvitra;

/** The first load: the request tab is the one shown. */
class FirstLoadTask implements Runnable {
    private final FriendMsgActivity activity;

    FirstLoadTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.show();
    }
}
