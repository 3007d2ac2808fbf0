/*
 * Lists String items in rows inflated from item_user_reward. Each row's rewardText gets a
 * two-coloured line built from HTML font markup in bind. Holders are created with the adapter's
 * context field.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;

import org.xutils.view.annotation.ViewInject;

public class ExchangeRecordCostAdapter extends BaseListViewAdapter<String> {
	@Override
	protected BaseViewHolder<String> getViewHolder(int position) {
		return new ExchangeRecordCostViewHolder(context);
	}

	protected ExchangeRecordCostAdapter() {
		super(null);
	}

    private class ExchangeRecordCostViewHolder extends BaseViewHolder {

        @ViewInject(R.id.rewardText)
        private TextView rewardText;

        @Override
        protected void update(Object o) {
            bind((String) o);
        }

        public ExchangeRecordCostViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_user_reward;
        }

        protected void bind(String record) {
            // Html.fromHtml turns each font tag into a colour span. The amount and the unit label
            // therefore render in two colours inside a single TextView.
            Spanned text = Html.fromHtml("<font color=\"#2bbaf7\">" + "-30" + "</font>" + " <font color=\"#bdbdbd\" >乐币 </font> ");
            rewardText.setText(text);
        }
    }
}
