package com.telvitra.friends;

import com.telvitra.R;

/** A gift went through: the counters and rows are shown again. */
class RewardSuccessTask implements Runnable {
    private final FreeCoinsView view;

    RewardSuccessTask(FreeCoinsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.summaryText.setText(view.getResources().getString(R.string.free_coins_count,
                AppHolder.getInstance().getFirstPrizeLeft(), AppHolder.getInstance().getSecondPrizeLeft()));
        view.adapter.notifyDataSetChanged();
    }
}
