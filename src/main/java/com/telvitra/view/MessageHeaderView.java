/*
 * A header that stays hidden until it gets a non-empty message. initView hides the root layout.
 * setMessage, which update also reaches, fills in the text and shows the header. A null or empty
 * message leaves the current text and visibility unchanged.
 */
package com.telvitra.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;

import org.xutils.view.annotation.ViewInject;

/**
 * 消息通知的头部布局。
 */
public class MessageHeaderView extends BaseDataFrameLayout {

    @ViewInject(R.id.messageText)
    private TextView messageText;

    @ViewInject(R.id.rootLayout)
    private ViewGroup rootLayout;

    @Override
    public void update(Object data) {
        // data must be a String or null; any other type throws ClassCastException.
        setMessage((String) data);
    }

    public MessageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        // GONE means the hidden header takes no space in its parent.
        rootLayout.setVisibility(GONE);
    }

    /**
     * 给头布局设置消息通知。
     *
     * @param message 消息通知的文本。
     */
    public void setMessage(String message) {
        // Once shown, the header stays visible; this method never hides it again.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
            rootLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_header_message;
    }

}
