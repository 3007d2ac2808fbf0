package com.telvitra.friends;

import com.telvitra.R;

/** No network: says so. */
class ErrorTask implements Runnable {
    private final FreeCoinsView view;

    ErrorTask(FreeCoinsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.progressBar2.dismiss();
        IGFriendsHelper.showMessageDialog(view.context, view.context.getString(R.string.sdk_network_disconn));
    }
}
