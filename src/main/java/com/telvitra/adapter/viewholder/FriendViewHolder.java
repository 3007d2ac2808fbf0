/*
 * Base row for friend-like entries. Subclasses choose the entity type T and, since no layoutId is
 * given here, the layout that holds the three injected views. Each update casts the item to T and
 * fills in the avatar, the name and the signature.
 */
package com.telvitra.adapter.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.entity.FriendEntity;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public abstract class FriendViewHolder<T extends FriendEntity> extends BaseViewHolder {

    @ViewInject(R.id.headImageView)
    protected ImageView headIcon;

    @ViewInject(R.id.nickNameView)
    protected TextView nickName;

    @ViewInject(R.id.descriptionView)
    protected TextView autograph;

    public FriendViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void update(Object item) {
        bind((T) item);
    }

    /**
     * The item must be non-null, as every line here reads it; the avatar is loaded asynchronously
     * with the shared user-header display options.
     */
    protected void bind(T item) {
        ImageLoader.getInstance().displayImage(item.getUserIcon(), headIcon, DisplayImageOptionsUtil.getInstance().getUserHeaderOptions());
        nickName.setText(item.getUserName());
        autograph.setText(item.getUserAutograph());
    }
}
