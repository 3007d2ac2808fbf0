/*
 * Shows the time and content of the MessageEntity read from the MESSAGE_INFO extra while the views
 * are set up.
 */
package com.telvitra.activity;

import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.entity.MessageEntity;

import org.xutils.view.annotation.ViewInject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    @ViewInject(R.id.timeView)
    private TextView timeView;
    @ViewInject(R.id.descriptionView)
    private TextView descriptionView;

    private MessageEntity messageEntity;

    @Override
    protected int getContentView() {
        return R.layout.ac_message_detail;
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle("消息详情");

        if (getIntent() != null) {
            messageEntity = (MessageEntity) getIntent().getSerializableExtra("MESSAGE_INFO");
            // With no extra, both text views keep whatever the layout gives them.
            if (messageEntity != null) {
                timeView.setText(messageEntity.getTime());
                descriptionView.setText(messageEntity.getContent());
            }
        }
    }
}
