/*
 * Shows two images in a frame built from ly_game_tips: the left opens the crack-game screen and
 * the right opens the welfare screen. The base layout inflates layoutId and injects both ImageView
 * fields. initListener uses those fields, so injection must have happened before it runs.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseFrameLayout;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.listener.OnImageViewTouchListener;

import org.xutils.view.annotation.ViewInject;

/**
 * 游戏和福利的提示界面。
 */
public class GCGameTipsView extends BaseFrameLayout {

    @ViewInject(R.id.leftImage)
    private ImageView leftImageView;
    @ViewInject(R.id.rightImage)
    private ImageView rightImageView;

    public GCGameTipsView(Context context) {
        super(context);
    }

    public GCGameTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_game_tips;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both images share the one touch-listener instance returned by getInstance. Their click
        // listeners are set separately below.
        leftImageView.setOnTouchListener(OnImageViewTouchListener.getInstance());
        rightImageView.setOnTouchListener(OnImageViewTouchListener.getInstance());
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入破解游戏。
                ActivityUtil.nextCrackGame(context);
            }
        });
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入福利页面。
                ActivityUtil.nextWelfare(context);
            }
        });
    }
}
