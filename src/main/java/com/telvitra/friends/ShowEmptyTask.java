package com.telvitra.friends;

import android.view.View;
import java.util.ArrayList;

/** No gift messages: the empty list is shown. */
class ShowEmptyTask implements Runnable {
    private final FreeCoinsView view;
    private final ArrayList list;

    ShowEmptyTask(FreeCoinsView view, ArrayList list) {
        this.view = view;
        this.list = list;
    }

    @Override
    public void run() {
        view.adapter.setItems(list);
        view.adapter.notifyDataSetChanged();
        view.contentView.setVisibility(View.VISIBLE);
    }
}
