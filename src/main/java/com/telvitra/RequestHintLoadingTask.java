package com.telvitra;

/** The requestHint says loading (its own text is kept to come back). */
class RequestHintLoadingTask implements Runnable {
    private final FriendMsgActivity activity;

    RequestHintLoadingTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.requestHint.getTag() == null) {
            activity.requestHint.setTag(activity.requestHint.getText());
        }
        activity.requestHint.setText(R.string.msg_loading);
    }
}
