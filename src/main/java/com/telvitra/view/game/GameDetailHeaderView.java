/*
 * Shows one game as a header for a dark background, with title, mark, icon, formatted size and a
 * bucketed count. initView clears the root background, hides the progress bar and runs
 * applyDefaultStyle, which whitens the texts and hides the download button and divider. update and
 * bindGameInfo fill the views from a Tile and keep it in gameInfo, so the click listeners can pass
 * it on through onChildViewClick with codes 10003 and 10004.
 */
package com.telvitra.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.game.Tile;
import com.telvitra.util.MyUtil;
import com.telvitra.view.GCDraweeView;

import org.xutils.view.annotation.ViewInject;

/**
 * 游戏内容Header
 */
public class GameDetailHeaderView extends BaseDataFrameLayout {
    @ViewInject(R.id.gameIcon)
    private GCDraweeView gameIcon;
    @ViewInject(R.id.gameDetailLine)
    private View gameDetailLine;
    @ViewInject(R.id.gameTitle)
    private TextView gameTitle;
    @ViewInject(R.id.gameMark)
    private TextView gameMark;
    @ViewInject(R.id.gameDownload)
    private TextView gameDownload;
    @ViewInject(R.id.downloadCount)
    private TextView downloadCount;
    @ViewInject(R.id.downloadSize)
    private TextView downloadSize;
    @ViewInject(R.id.downloadProgress)
    private ProgressBar downloadProgress;
    @ViewInject(R.id.cellRootView)
    private View cellRootView;

    /**
     * Set only by bindGameInfo; it stays null until the first non-null bind, and the click
     * listeners pass it on as it stands.
     */
    private Tile gameInfo;
    private boolean downloading;

    @Override
    public void update(Object data) {
        bindGameInfo((BaseGameUnit) data);
    }

    public GameDetailHeaderView(Context context) {
        super(context);
    }

    public GameDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The download button reports the header itself, not the button, as the source view.
        gameDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildViewClick(GameDetailHeaderView.this, 10003, gameInfo);
            }
        });
        cellRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildViewClick(v, 10004, gameInfo);
            }
        });
        // Returning false leaves the long press unconsumed, so Android also runs the normal click
        // listener when the finger lifts, sending 10004 after 10005.
        cellRootView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onChildViewClick(view, 10005);
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Clearing the root background makes the header transparent over whatever lies behind it.
        cellRootView.setBackgroundDrawable(null);
        downloadProgress.setVisibility(GONE);

        applyDefaultStyle();
    }

    public void bindGameInfo(BaseGameUnit baseGameUnit) {
        if (baseGameUnit != null) {
            // The unit must be a Tile; any other BaseGameUnit throws ClassCastException here. A
            // null unit leaves all views and gameInfo unchanged.
            gameInfo = (Tile) baseGameUnit;
            gameTitle.setText(baseGameUnit.getTitle());
            gameMark.setText(baseGameUnit.getMark());
            gameIcon.setImagePath(baseGameUnit.getIconUrl());
            downloadSize.setText(MyUtil.formetFileSize(baseGameUnit.getSize()));
            setDownloadNum(baseGameUnit);
            Long size = baseGameUnit.getSize();
            downloadSize.setText(FileUtils.formatFileSize(size));
            gameDownload.setText(downloading ? R.string.game_download_continue : R.string.game_download);

            // rank 1 replaces the size text with the pending string in orange; this check runs
            // last, so it wins over the size set above.
            if (gameInfo.rank == 1) {
                downloadSize.setText(getResources().getString(R.string.app_download_pedding_txt));
                downloadSize.setTextColor(getResources().getColor(R.color.color_fba818));
            }
        }
    }

    private void setDownloadNum(BaseGameUnit baseGameUnit) {
        // The getId value is bucketed: below 1000 shows a fixed string, above 10000 shows the
        // value divided by 10000 with two decimals (25000 gives 2.50), and 1000 through 10000 show
        // the plain number; -1 gets the fixed string and is then hidden.
        int userCount = baseGameUnit.getId();
        if (userCount < 1000) {
            downloadCount.setText(R.string.mygame_item_app_user_2);
        } else if (userCount > 10000) {
            downloadCount.setText(String.format(getContext().getString(R.string.mygame_item_app_user_1), String.format("%.2f", userCount / 10000f)));
        } else {
            downloadCount.setText(String.format(getContext().getString(R.string.mygame_item_app_user), userCount));
        }
        downloadCount.setVisibility(userCount == -1 ? GONE : VISIBLE);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_game_unit;
    }

    /**
     * Each view is null-checked before use, and the secondary texts turn white at 70% opacity.
     */
    public void applyDefaultStyle() {
        if (gameIcon != null) {
            gameIcon.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        }
        if (gameDownload != null) {
            gameDownload.setVisibility(GONE);
        }
        if (gameTitle != null) {
            gameTitle.setTextColor(getResources().getColor(R.color.white));
        }
        if (downloadCount != null) {
            downloadCount.setTextColor(getResources().getColor(R.color.white));
            downloadCount.setAlpha(0.7f);
        }
        if (downloadSize != null) {
            downloadSize.setTextColor(getResources().getColor(R.color.white));
            downloadSize.setAlpha(0.7f);
        }
        if (gameMark != null) {
            gameMark.setTextColor(getResources().getColor(R.color.white));
            gameMark.setAlpha(0.7f);
        }
        if (gameDetailLine != null) {
            gameDetailLine.setVisibility(GONE);
        }
    }
}
