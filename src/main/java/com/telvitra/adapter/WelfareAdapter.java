/*
 * Lists welfare banners, each drawn by an ActivityCell. Clicks inside a cell come back through the
 * cell's child-click listener. They are passed on unchanged, with the child position and payload,
 * to the adapter's own child-click path, so the list owner receives them without knowing the cell.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.entity.BannerEntity;
import com.telvitra.view.cell.ActivityCell;

import org.xutils.view.annotation.ViewInject;

public class WelfareAdapter extends BaseListViewAdapter<BannerEntity> {

    public WelfareAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<BannerEntity> getViewHolder(int viewType) {
        return new WelfareViewHolder(context);
    }

    private class WelfareViewHolder extends BaseViewHolder<BannerEntity> {

        @ViewInject(R.id.activityItemView)
        private ActivityCell activityItemView;

        public WelfareViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_welfare;
        }

        @Override
        protected void initListener() {
            super.initListener();
            // Set in initListener rather than in bindEntity, so this one relay serves whichever
            // banner the holder later shows.
            activityItemView.setOnChildViewClickListener(new OnChildViewClickListener() {
                @Override
                public void onChildViewClick(View childView, int childPosition, Object o) {
                    // The cell's child position and object are forwarded as is, not replaced by
                    // this row's position.
                    onItemChildViewClick(childView, childPosition, o);
                }
            });
        }

        @Override
        protected void update(BannerEntity data) {
            bindEntity(data);
        }

        protected void bindEntity(BannerEntity entity) {
            // The cell draws the banner itself; no null check is made here.
            activityItemView.bindBanner(entity);
        }

    }
}
