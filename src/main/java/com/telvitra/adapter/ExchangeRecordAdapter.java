/*
 * Lists ExchangeRecordEntity.ItemsBean records, each row showing an icon loaded through
 * ImageLoader, a name, the delivered account and the time. update casts the row item and passes it
 * to bind, which composes the labels. Records whose category id is "5" get a long-press-to-copy
 * hint in their text. For those same records, a long-click listener on the row layout copies the
 * account through Utils.copyCode. The hint and the copy test the same condition, so they must
 * change together.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.util.Utils;
import com.telvitra.entity.ExchangeRecordEntity;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.telvitra.view.GCImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class ExchangeRecordAdapter extends BaseListViewAdapter<ExchangeRecordEntity.ItemsBean> {

    public ExchangeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<ExchangeRecordEntity.ItemsBean> getViewHolder(int position) {
        return new ExchangeRecordViewHolder(context);
    }

    class ExchangeRecordViewHolder extends BaseViewHolder {

        @ViewInject(R.id.layout)
        private View itemLayout;

        @ViewInject(R.id.cellIcon)
        private GCImageView iconView;

        @ViewInject(R.id.cellTitle)
        private TextView titleText;

        @ViewInject(R.id.cellContent)
        private TextView contentText;

        @ViewInject(R.id.cellMark)
        private TextView markText;

        @Override
        protected void update(Object o) {
            bind((ExchangeRecordEntity.ItemsBean) o);
        }

        public ExchangeRecordViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_exchange_record;
        }

        protected void bind(ExchangeRecordEntity.ItemsBean item) {
            if (item != null) {
                ImageLoader.getInstance().displayImage(item.getIconurl(), iconView, DisplayImageOptionsUtil.getInstance().getImageOptions());
                titleText.setText(item.getName());
                // For example, account "ABC123" in category "5" becomes "已发放：ABC123(长按复制)"; in any
                // other category it stays "已发放：ABC123".
                String content = "已发放：" + item.getAccount();
                if ("5".equals(item.getCategoryid())) {
                    content += "(长按复制)";
                }
                contentText.setText(content);
                markText.setText("时间：" + item.getAddtime());
            }
        }

        @Override
        protected void initListener() {
            super.initListener();
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The item is looked up by the holder's position at the moment of the long
                    // press, not captured at bind time. A recycled row therefore copies the record
                    // it currently shows.
                    if ("5".equals(ExchangeRecordAdapter.this.getItem(position).getCategoryid())) {
                        Utils.copyCode(context, ExchangeRecordAdapter.this.getItem(position).getAccount(), "已复制礼包码");
                    }
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling on the view can still run.
                    return false;
                }
            });
        }
    }
}
