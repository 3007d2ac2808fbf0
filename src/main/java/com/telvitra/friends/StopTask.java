package com.telvitra.friends;

/** Loading or sending ended: the spinner goes and the rows are drawn again. */
class StopTask implements Runnable {
    private final FreeCoinsView view;

    StopTask(FreeCoinsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.progressBar2.dismiss();
        view.adapter.notifyDataSetChanged();
    }
}
