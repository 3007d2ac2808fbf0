package com.telvitra.friends;

/** The rows are drawn again. */
class RefreshViewTask implements Runnable {
    private final FreeCoinsView view;

    RefreshViewTask(FreeCoinsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.adapter.notifyDataSetChanged();
    }
}
