/*
 * A comment input panel: it shows a game's icon and name and collects trimmed text and a RatingBar
 * score. It reports its two buttons to the owner through onChildViewClick. The base class injects
 * the fields from ly_game_comment_input, and xUtils wires the @Event method to commentButton and
 * close.
 */
package com.telvitra.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseFrameLayout;
import com.telvitra.cool.game.Tile;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 游戏评论界面。
 */
public class GameCommentView extends BaseFrameLayout {

    /** 游戏图标。 */
    @ViewInject(R.id.gameIcon)
    private ImageView gameIconView;

    /** 游戏名字。 */
    @ViewInject(R.id.gameName)
    private TextView gameNameView;

    /** 输入的评论。 */
    @ViewInject(R.id.editComment)
    private EditText editComment;

    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;

    public GameCommentView(Context context) {
        super(context);
    }

    public GameCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_game_comment_input;
    }

    /**
     * 给当前评论的浮动框绑定游戏。
     */
    public void bindGame(Tile game) {
        // A null game leaves the previous icon and name in place.
        if (game != null) {
            ImageLoader.getInstance().displayImage(game.getIconUrl(), gameIconView, DisplayImageOptionsUtil.getInstance().getImageOptions());
            gameNameView.setText(game.getName());
        }
    }

    public String getCommentContent() {
        // trim removes leading and trailing whitespace, so input of only spaces returns an empty
        // string.
        return editComment.getText().toString().trim();
    }

    /**
     * 得到用户的评分。
     */
    public float getRating() {
        return ratingBar.getRating();
    }

    /**
     * xUtils invokes this by reflection, which is why a private method still receives the clicks.
     */
    @Event({R.id.commentButton, R.id.close})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.commentButton:
                // Submit is reported with child id 10004 only when the trimmed text is non-empty;
                // blank input produces no event. The rating is not checked here.
                if (!TextUtils.isEmpty(editComment.getText().toString().trim())) {
                    onChildViewClick(view, 10004);
                }
                break;
            case R.id.close:
                // Close is always reported, as 10003, without reading or clearing the inputs.
                onChildViewClick(view, 10003);
                break;
        }
    }
}
