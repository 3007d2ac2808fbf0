package com.telvitra;

/** Answers were sent: the lists load again. */
class DataChangedTask implements Runnable {
    private final FriendMsgActivity activity;

    DataChangedTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.dismiss();
        new Thread(new RequestTabLoader(activity)).start();
    }
}
