/*
 * Shows a download group's title row: the holder inflates item_download_title, and each update
 * casts the item to a DownloadTask and puts that task's title into the injected TextView.
 */
package com.telvitra.adapter.viewholder;

import android.content.Context;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.download.DownloadTask;

import org.xutils.view.annotation.ViewInject;

public class DownloadTitleViewHolder extends BaseViewHolder{

    @ViewInject(R.id.title)
    private TextView titleView;

    public DownloadTitleViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_download_title;
    }

    @Override
    protected void update(Object item) {
        bind((DownloadTask) item);
    }

    /**
     * A null task is skipped, so the row keeps whatever title it showed before.
     */
    protected void bind(DownloadTask task){
        if(null != task){
            titleView.setText(task.title);
        }
    }
}
