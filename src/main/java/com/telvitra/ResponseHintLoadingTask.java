package com.telvitra;

/** The responseHint says loading (its own text is kept to come back). */
class ResponseHintLoadingTask implements Runnable {
    private final FriendMsgActivity activity;

    ResponseHintLoadingTask(FriendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.responseHint.getTag() == null) {
            activity.responseHint.setTag(activity.responseHint.getText());
        }
        activity.responseHint.setText(R.string.msg_loading);
    }
}
