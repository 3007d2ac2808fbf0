/*
 * Lists tasks with their coin and experience rewards and a right-hand action label. The label's
 * text, color, background and clickability follow the task's state: not done, done and claimable,
 * or already claimed. Taps on that label go to the base adapter's child-click path with the fixed
 * code 99 in place of a row position.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.TaskEntity;

import org.xutils.view.annotation.ViewInject;

public class TaskAdapter extends BaseListViewAdapter<TaskEntity> {

    public TaskAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType) {
        return new TaskViewHolder(context);
    }

    class TaskViewHolder extends BaseViewHolder<TaskEntity> {

        @ViewInject(R.id.cellTitle)
        private TextView cellTitle;

        @ViewInject(R.id.cellContent)
        private TextView cellContent;

        @ViewInject(R.id.rightText)
        private TextView rightText;

        /**
         * Snapshot of the label's colors from the layout, taken before any bind recolors it, so
         * the claimable state can restore them on a recycled row.
         */
        private ColorStateList rightTextDefaultColors;

        public TaskViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_task;
        }

        @Override
        protected void initListener() {
            super.initListener();

            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes 99 rather than the row position, so a listener recognises this tap by
                    // that code, not by index.
                    onItemChildViewClick(view, 99);
                }
            });
        }

        @Override
        protected void update(TaskEntity data) {
            bindEntity(data);
        }

        protected void bindEntity(TaskEntity entity) {
            if (rightTextDefaultColors == null) {
                rightTextDefaultColors = rightText.getTextColors();
            }
            // A null entry leaves the row showing whatever the recycled view last held.
            if (entity != null) {
                cellTitle.setText(entity.getDesc());
                // The eight &nbsp; entities keep a visible gap, since HTML collapses runs of plain
                // spaces.
                Spanned spanned = Html.fromHtml("乐币<font color=\"#f35044\"> +" + entity.getCoins() + "</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;经验<font color=\"#f35044\"> +" + entity.getExp() + "</font>");
                // For coins 10 and exp 5 this reads 乐币 +10, then the gap, then 经验 +5, with each
                // +value in #f35044.
                cellContent.setText(spanned);

                // 是否完成
                if (entity.getAlready() >= entity.getSegment()) {
                    // The task counts as done once already reaches segment (3 of 3, or 4 of 3); a
                    // checkout of 1 means the reward has been claimed, and any other value means
                    // it can be claimed.
                    if (entity.getCheckout() == 1) {
                        // 已领取
                        rightText.setText("已领取");
                        // Each branch sets text, clickability, color and background, so a recycled
                        // row never keeps the previous task's label state.
                        rightText.setClickable(false);
                        rightText.setTextColor(context.getResources().getColor(R.color.fontGrey));
                        rightText.setBackgroundDrawable(null);
                    } else {
                        // 未领取
                        rightText.setClickable(true);
                        rightText.setText("领取");
                        // Restores the colors snapshotted on this holder's first bind.
                        rightText.setTextColor(rightTextDefaultColors);
                        rightText.setBackgroundResource(R.drawable.login_selector);
                    }
                } else {
                    // 未完成
                    rightText.setClickable(false);
                    rightText.setTextColor(context.getResources().getColor(R.color.color_2bbaf7));
                    rightText.setText("未完成");
                    rightText.setBackgroundDrawable(null);
                }
            }
        }
    }
}
