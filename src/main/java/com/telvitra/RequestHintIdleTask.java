package com.telvitra;

/** Loading ended: the requestHint gets its own text back and the loading dialog goes. */
class RequestHintIdleTask implements Runnable {
    private final FriendMsgActivity activity;

    RequestHintIdleTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.requestHint.getTag() != null) {
            activity.requestHint.setText((CharSequence) activity.requestHint.getTag());
        }
        activity.loadingView.dismiss();
    }
}
