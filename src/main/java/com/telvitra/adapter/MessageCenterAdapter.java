/*
 * Fills a message list: getViewHolder creates a MessageViewHolder for every position, and the base
 * adapter hands each item to update, which casts it to MessageEntity and binds it. Every item in
 * this adapter must therefore be a MessageEntity.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.MessageEntity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MessageCenterAdapter extends BaseListViewAdapter<MessageEntity> {

    public MessageCenterAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder<MessageEntity> getViewHolder(int position) {
        return new MessageViewHolder(context);
    }

    /**
     * bind requires a non-null entity, since it reads the entity without a check.
     */
    class MessageViewHolder extends BaseViewHolder {

        @ViewInject(R.id.messageRedPointView)
        private ImageView redPointView;

        @ViewInject(R.id.timeView)
        private TextView timeText;

        @ViewInject(R.id.descriptionView)
        private TextView descriptionText;

        @Override
        protected void update(Object o) {
            // An item that is not a MessageEntity fails this cast with a ClassCastException.
            bind((MessageEntity) o);
        }

        public MessageViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            // This layout must contain messageRedPointView, timeView, descriptionView and
            // messageItemLayout, or the injected views and the click event have nothing to attach
            // to.
            return R.layout.item_message_center;
        }

        protected void bind(MessageEntity entity) {
            // Status "1" shows the red point; every other value, including null, hides it.
            redPointView.setVisibility("1".equals(entity.getStatus()) ? View.VISIBLE : View.GONE);
            // The time and content strings are shown exactly as the entity holds them, with no
            // formatting.
            timeText.setText(entity.getTime());
            descriptionText.setText(entity.getContent());
        }

        /**
         * Clicks on this view report action 10013 to the adapter's child-click listener.
         */
        @Event({R.id.messageItemLayout})
        private void onClick(View view) {
            // No data object is passed here, unlike GameAdapter's unit rows, which forward theirs.
            onItemChildViewClick(view, 10013);
        }
    }
}
