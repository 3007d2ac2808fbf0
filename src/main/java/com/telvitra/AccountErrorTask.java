package com.telvitra;

/** No more friends to fetch: the list stays as it is. */
class AccountErrorTask implements Runnable {
    private final FreeCoinsActivity activity;

    AccountErrorTask(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.friendAdapter.notifyDataSetChanged();
    }
}
