/*
 * Feeds ShopEntity.ItemsBean entries to a list in which each row is a ChangeGiftCell inflated from
 * item_change_gift. The base adapter asks getViewHolder for a holder and later calls update with
 * the row item. update casts that item and hands it to the cell's bindGift. Clicks inside the cell
 * go out through the holder's onItemChildViewClick, so listeners on the adapter get the child
 * view, action code and data unchanged.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.entity.ShopEntity;
import com.telvitra.view.cell.ChangeGiftCell;

import org.xutils.view.annotation.ViewInject;

public class ChangeGiftAdapter extends BaseListViewAdapter<ShopEntity.ItemsBean> {

    public ChangeGiftAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<ShopEntity.ItemsBean> getViewHolder(int position) {
        return new ChangeGiftViewHolder(context);
    }

    private class ChangeGiftViewHolder extends BaseViewHolder {

        @ViewInject(R.id.cellView)
        private ChangeGiftCell cellView;

        @Override
        protected void update(Object o) {
            bind((ShopEntity.ItemsBean) o);
        }

        public ChangeGiftViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_change_gift;
        }

        protected void bind(ShopEntity.ItemsBean gift) {
            cellView.bindGift(gift);
        }

        @Override
        protected void initListener() {
            super.initListener();
            // cellView is dereferenced here, so it must be injected before initListener runs. The
            // anonymous listener only relays the click and does no filtering of its own.
            cellView.setOnChildViewClickListener(new OnChildViewClickListener() {
                @Override
                public void onChildViewClick(View childView, int action, Object data) {
                    onItemChildViewClick(childView, action, data);
                }
            });
        }
    }
}
