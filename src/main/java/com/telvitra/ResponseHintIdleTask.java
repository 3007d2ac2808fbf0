package com.telvitra;

/** Loading ended: the responseHint gets its own text back and the loading dialog goes. */
class ResponseHintIdleTask implements Runnable {
    private final FriendMsgActivity activity;

    ResponseHintIdleTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.responseHint.getTag() != null) {
            activity.responseHint.setText((CharSequence) activity.responseHint.getTag());
        }
        activity.loadingView.dismiss();
    }
}
