package com.telvitra.adapter;

import android.content.Context;

import com.telvitra.adapter.viewholder.DownloadTitleViewHolder;
import com.telvitra.adapter.viewholder.GameViewHolder;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.download.DownloadTask;

public class DownloadManagerAdapter extends BaseListViewAdapter<DownloadTask> {

    public DownloadManagerAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<DownloadTask> getViewHolder(int position) {
        BaseViewHolder<DownloadTask> viewHolder;
        switch (getItemViewType(position)) {
            case 0:
                viewHolder = new DownloadTitleViewHolder(context);
                break;
            default:
                viewHolder = new GameViewHolder(context);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the task's retryLimit: 0 gives a title row and any other value
        // gives a game row. ListView requires the value to lie from 0 to typeCount - 1.
        return getItem(position).retryLimit == 0 ? 0 : 1;
    }

    private final int typeCount = 2;

    @Override
    public int getViewTypeCount() {
        return typeCount;
    }
}
