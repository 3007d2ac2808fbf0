package com.telvitra.friends;

import com.telvitra.R;

/** The server failed: says so. */
class ServerErrorTask implements Runnable {
    private final FreeCoinsView view;

    ServerErrorTask(FreeCoinsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.progressBar2.dismiss();
        IGFriendsHelper.showTipDialog(view.context, view.context.getString(R.string.tipDialogNetworkError));
    }
}
