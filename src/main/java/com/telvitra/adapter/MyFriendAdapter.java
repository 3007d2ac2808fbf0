/*
 * Lists friends, with an optional edit mode in which tapping a row's avatar or nickname toggles
 * that friend in a selection list. In edit mode each row shows a check mark whose selected state
 * mirrors membership in that list, and each toggle or mode change refreshes every row. The
 * nickname width is capped on each bind so the name leaves room for the check mark, avatar and
 * level badge on one line.
 */
package com.telvitra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.BaseListViewAdapter;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.entity.FriendEntity;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyFriendAdapter extends BaseListViewAdapter<FriendEntity> {

    /**
     * Membership is tested with contains and remove, so matching relies on FriendEntity equality;
     * getSelectedItems hands out this live list.
     */
    private List<FriendEntity> selectedItems = new ArrayList<>();

    private boolean editMode = false;

    public MyFriendAdapter(Context context) {
        super(context);
    }

    public List<FriendEntity> getSelectedItems() {
        return selectedItems;
    }

    public void clearSelection() {
        // Replaces the list instead of clearing it, so a list fetched earlier from
        // getSelectedItems keeps its old items; it also leaves edit mode but, unlike setEditMode,
        // does not refresh the rows.
        selectedItems = new ArrayList<>();
        this.editMode = false;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected BaseViewHolder<FriendEntity> getViewHolder(int viewType) {
        return new FriendViewHolder(context);
    }

    class FriendViewHolder extends BaseViewHolder<FriendEntity> {

        @ViewInject(R.id.headImageView)
        private ImageView headImageView;

        @ViewInject(R.id.checkView)
        private ImageView checkView;

        @ViewInject(R.id.nickNameView)
        private TextView nickNameView;

        @ViewInject(R.id.levelView)
        private TextView levelView;

        @ViewInject(R.id.descriptionView)
        private TextView descriptionView;

        public FriendViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_my_friend;
        }

        @Override
        protected void update(FriendEntity data) {
            bindEntity(data);
        }

        protected void bindEntity(FriendEntity entity) {
            checkView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            checkView.setSelected(selectedItems.contains(entity));

            // With the check mark visible this is 16dp + 2 × 16dp + 12dp = 60dp in pixels; with it
            // hidden it is 44dp.
            int offset = (checkView.getVisibility() == View.VISIBLE ? DisplayUtil.dip2px(16, context) : 0) + DisplayUtil.dip2px(16, context) * 2 + DisplayUtil.dip2px(12, context);
            // getWidth() returns 0 for views not yet laid out, so on a first bind only the dp
            // offset is taken off the screen width.
            int maxWidth = DisplayUtil.getScreenWidth(context) - offset - checkView.getWidth() - headImageView.getWidth() - levelView.getWidth();
            nickNameView.setMaxWidth(maxWidth);
            ImageLoader.getInstance().displayImage(entity.getUserIcon(), headImageView, DisplayImageOptionsUtil.getInstance().getUserHeaderOptions());
            nickNameView.setText(entity.getUserName());
            levelView.setVisibility(!TextUtils.isEmpty(entity.getUserLevel()) ? View.VISIBLE : View.GONE);
            levelView.setText(entity.getUserLevel());
            descriptionView.setText(entity.getUserAutograph());
        }

        @Event(value = {R.id.headImageView, R.id.nickNameView})
        private void onClick(View view) {
            // Outside edit mode a tap on the avatar or name does nothing here.
            if (editMode) {
                FriendEntity entity = getItem(position);
                if (selectedItems.contains(entity)) {
                    selectedItems.remove(entity);
                } else {
                    selectedItems.add(entity);
                }
                // Refreshes every row so the check marks redraw from the updated selection.
                notifyDataSetChanged();
            }
        }
    }
}
