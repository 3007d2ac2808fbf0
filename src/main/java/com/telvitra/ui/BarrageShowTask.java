package com.telvitra.ui;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.BarrageItem;

/** One barrage line: it runs across the screen in its row (slot) and goes away. */
class BarrageShowTask implements Runnable {
    private final GameFloatBarrageView owner;
    private final int slot;
    private final int width;
    private final int height;
    private final BarrageItem item;

    BarrageShowTask(GameFloatBarrageView owner, int slot, int width, int height, BarrageItem item) {
        this.owner = owner;
        this.slot = slot;
        this.width = width;
        this.height = height;
        this.item = item;
    }

    @Override
    public void run() {
        final RelativeLayout layer = (RelativeLayout) owner.getChildAt(0);
        final TextView line = new TextView(owner.getContext());
        line.setText(item.text);
        line.setTextColor(Color.WHITE);
        line.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        lp.topMargin = slot * height;
        layer.addView(line, lp);
        GameFloatBarrageView.shownCount++;
        TranslateAnimation move = new TranslateAnimation(owner.getWidth() + width, -owner.getWidth(), 0, 0);
        move.setDuration(7000);
        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                line.setVisibility(View.GONE);
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeView(line);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        line.startAnimation(move);
    }
}
