/*
 * Lists earned event rewards. Each row shows the reward name, the coin amount as a green +N
 * followed by the grey 乐币 unit, and the award date formatted as year.month.day.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.EventAwardEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;

public class UserRewardAdapter extends BaseListViewAdapter<EventAwardEntity.DataBean> {

    public UserRewardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<EventAwardEntity.DataBean> getViewHolder(int viewType) {
        return new RewardViewHolder(context);
    }

    private class RewardViewHolder extends BaseViewHolder<EventAwardEntity.DataBean> {

        @ViewInject(R.id.titleText)
        private TextView titleText;

        @ViewInject(R.id.timeText)
        private TextView timeText;

        @ViewInject(R.id.rewardText)
        private TextView rewardText;

        public RewardViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_user_reward;
        }

        @Override
        protected void update(EventAwardEntity.DataBean data) {
            bindEntity(data);
        }

        protected void bindEntity(EventAwardEntity.DataBean entity) {
            // A null entry leaves the recycled row's old texts in place.
            if (entity != null) {
                titleText.setText(entity.getName());

                // For coins 20 this gives a green "+20" followed by a grey "乐币"; HTML collapses
                // the surrounding spaces.
                Spanned spanned = Html.fromHtml("<font color=\"#24c8af\">+" + entity.getCoins() + "</font> <font color=\"#bdbdbd\" >" +
                        "乐币 " +
                        "</font> ");

                rewardText.setText(spanned);

                // The pattern formats in the device's default locale and time zone, so one instant
                // can show different days in different zones.
                SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
                // getTime() is handed to Date as milliseconds since the epoch; a value in seconds
                // would land in early 1970.
                String timeString = df.format(new Date(entity.getTime()));

                timeText.setText(timeString);
            }
        }
    }
}
