/*
 * Comment row for a game: it loads the commenter's avatar and shows the name, time, text and a
 * star rating drawn into the ImageView children of starLayout. The rating string is parsed to an
 * integer, and setRating marks that many leading stars as filled and the rest as empty.
 */
package com.telvitra.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.entity.GameCommentEntity;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.telvitra.view.GCImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class GameCommentCell extends BaseDataFrameLayout {
    @ViewInject(R.id.headerIcon)
    private GCImageView headerIconView;
    @ViewInject(R.id.commentTime)
    private TextView commentTimeView;
    @ViewInject(R.id.userName)
    private TextView userNameView;
    @ViewInject(R.id.commentContent)
    private TextView commentContentView;
    @ViewInject(R.id.starLayout)
    private ViewGroup starLayout;

    @Override
    public void update(Object data) {
        bindComment((GameCommentEntity.ItemsBean) data);
    }

    public GameCommentCell(Context context) {
        super(context);
    }

    public GameCommentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null comment leaves every view unchanged.
     */
    public void bindComment(GameCommentEntity.ItemsBean comment) {
        if (comment != null) {
            ImageLoader.getInstance().displayImage(comment.getAvatar(), headerIconView, DisplayImageOptionsUtil.getInstance().getImageOptions());
            userNameView.setText(comment.getUsername());
            commentTimeView.setText(comment.getAddtime());
            try {
                // A missing or non-numeric rating shows all stars empty.
                setRating(Integer.parseInt(comment.getRating()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                setRating(0);
            }
            commentContentView.setText(comment.getComment());
        }
    }

    /**
     * The two loops together reach every child, so a reused row never keeps stars from an earlier
     * comment. With 5 children, a rating of 3 fills children 0 to 2 and empties 3 and 4. A rating
     * of 7 fills all five, since getChildAt returns null past the end. A negative rating empties
     * all of them. Children that are not ImageViews are skipped.
     */
    private void setRating(int rating) {
        for (int i = 0; i < rating; i++) {
            if (starLayout.getChildAt(i) instanceof ImageView) {
                ((ImageView) starLayout.getChildAt(i)).setImageResource(R.mipmap.icon_start1);
            }
        }
        for (int i = rating; i < starLayout.getChildCount(); i++) {
            if (starLayout.getChildAt(i) instanceof ImageView) {
                ((ImageView) starLayout.getChildAt(i)).setImageResource(R.mipmap.icon_start2);
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_game_comment;
    }


}
