/*
 * Lists CoinsEntity rows in the friend-verification layout, with agree and ignore buttons whose
 * label and visibility follow the entity's status. bind first runs FriendViewHolder's binding. It
 * then sets the buttons and replaces the autograph text with a coloured coin message built from
 * coinCount. Taps are reported through onItemChildViewClick, with 10010 for agree and 10011 for
 * ignore. Status "1" and status "2" use the same agree code, so the listener must read the status
 * to tell them apart.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.adapter.viewholder.FriendViewHolder;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.CoinsEntity;
import com.telvitra.entity.FriendEntity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 乐币好友验证
 */
public class FreeCoinAdapter extends BaseListViewAdapter<CoinsEntity> {

    public FreeCoinAdapter(Context context) {
        super(context);
    }

    /**
     * coinCount is inserted into both messages. With "5" the text reads 请求你送5个乐币 or 赠送你5个乐币.
     */
    private String coinCount = "5";

    @Override
    protected BaseViewHolder<CoinsEntity> getViewHolder(int position) {
        return new FreeCoinViewHolder(context);
    }

    private final String codeZero = "0";
    private final String codeOne = "1";
    private final String codeTwo = "2";
    private final String codeThree = "3";


    class FreeCoinViewHolder extends FriendViewHolder {

        @ViewInject(R.id.agreeView)
        private TextView agreeView;

        @ViewInject(R.id.ignoreView)
        private TextView ignoreView;

        /**
         * Overriding the FriendEntity version routes calls from the parent holder to the
         * CoinsEntity overload below. The cast throws if the entity is a plain FriendEntity.
         */
        @Override
        protected void bind(FriendEntity entity) {
            bind((CoinsEntity) entity);
        }

        @Override
        protected void update(Object o) {
            bind((CoinsEntity) o);
        }

        public FreeCoinViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_friend_verification;
        }

        protected void bind(CoinsEntity entity) {
            // super.bind calls the parent's version directly, so it does not re-enter the override
            // above.
            super.bind(entity);
            // Status "1" is a request, so agree and ignore are both shown. Status "2" is a gift to
            // collect, so only agree is shown, relabelled. Any other status hides both buttons.
            if (codeOne.equals(entity.getStatus())) {
                agreeView.setText("同意");
                agreeView.setVisibility(View.VISIBLE);
                ignoreView.setVisibility(View.VISIBLE);
                autograph.setText(Html.fromHtml("请求你送<font color=\"#2bbaf7\">" + coinCount + "个乐币</font>"));
            } else if (codeTwo.equals(entity.getStatus())) {
                agreeView.setText("领取");
                agreeView.setVisibility(View.VISIBLE);
                ignoreView.setVisibility(View.GONE);
                autograph.setText(Html.fromHtml("赠送你<font color=\"#2bbaf7\">" + coinCount + "个乐币</font>"));
            } else {
                agreeView.setVisibility(View.GONE);
                ignoreView.setVisibility(View.GONE);
            }
        }

        @Event({R.id.agreeView, R.id.ignoreView})
        private void onClick(View view) {
            onItemChildViewClick(view, view.getId() == R.id.agreeView ? 10010 : 10011);
        }
    }
}
