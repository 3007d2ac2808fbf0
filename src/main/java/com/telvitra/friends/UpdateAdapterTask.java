package com.telvitra.friends;

import android.view.View;
import java.util.ArrayList;

/** Gift messages arrived: the list shows them. */
class UpdateAdapterTask implements Runnable {
    private final FreeCoinsView view;
    private final ArrayList list;

    UpdateAdapterTask(FreeCoinsView view, ArrayList list) {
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
