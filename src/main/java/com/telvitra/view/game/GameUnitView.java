/*
 * Renders one game row and keeps its button, size text, progress bar and player count in step with
 * the Tile's fields. bindGameInfo fills the text and icon, then runs updateUserCount, then
 * updateDownloadState by typeId, then the new-version and rank 1 overrides, so later steps
 * overwrite earlier ones. bindWithMode sets displayMode, which changes the mark and button text
 * for all later binds. setDownloadTask fills the same views from a DownloadTask instead of a game,
 * and button and row clicks go out through onChildViewClick with gameInfo.
 */
package com.telvitra.view.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.game.Tile;
import com.telvitra.download.DownloadTask;
import com.telvitra.helper.AppStatHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.util.MyUtil;
import com.telvitra.view.GCDraweeView;

import org.xutils.view.annotation.ViewInject;

/**
 * 游戏内容单元
 */
public class GameUnitView extends BaseDataFrameLayout {

    @ViewInject(R.id.gameIcon)
    private GCDraweeView gameIcon;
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
     * Set only by bindGameInfo; setDownloadTask leaves it as it was, which is null on a fresh
     * view.
     */
    private Tile gameInfo;

    private int userCount;
    /**
     * Starts at 0 and is set only by bindWithMode, never reset, so update and bindGameInfo keep
     * the last mode; mode 2 swaps the mark for a cached label, and mode 1 changes the 3001 button
     * to the continue text.
     */
    private int displayMode = 0;
    // 按游戏缓存的标签文字，仅在模式 2 下使用
    private SparseArray<String> cachedLabels = new SparseArray<>();

    @Override
    public void update(Object data) {
        bindGameInfo((BaseGameUnit) data);
    }

    public GameUnitView(Context context) {
        super(context);
    }

    public GameUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initListener() {
        super.initListener();
        gameDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source view is the whole row, not the button, so handlers get the row and
                // the game with code 10003.
                onChildViewClick(GameUnitView.this, 10003, gameInfo);
            }
        });
        cellRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the count currently shown, so the next bind can fall back to it while a
                // fresh count is requested. A download manager row has no game (setDownloadTask).
                if (gameInfo != null) gameInfo.kind = userCount;
                onChildViewClick(v, 10004, gameInfo);

                // Only a non-zero score is reported as a game view, and no callback is passed.
                if (gameInfo != null && gameInfo.score != 0) {
                    NetworkAPIManager.getStatisticsApi().statGameView(gameInfo.score, null);
                }
            }
        });
        cellRootView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so Android also fires the row
                // click when the finger lifts.
                onChildViewClick(view, 10005);
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        downloadProgress.setVisibility(GONE);
    }

    public void bindGameInfo(BaseGameUnit baseGameUnit) {
        if (baseGameUnit != null) {
            gameInfo = (Tile) baseGameUnit;
            gameTitle.setText(baseGameUnit.getTitle());
            gameMark.setText(baseGameUnit.getMark());
            if (displayMode == 2) {
                // The first non-empty shortCode cached for a score sticks: score 7 bound with
                // label A and later with B still shows A; a null or empty entry is replaced on the
                // next bind.
                if (TextUtils.isEmpty(cachedLabels.get(gameInfo.score, null))) {
                    cachedLabels.put(gameInfo.score, gameInfo.shortCode);
                }
                gameMark.setText(cachedLabels.get(gameInfo.score));
                gameMark.setTextColor(context.getResources().getColor(R.color.color_f35044));
            }

            gameIcon.setImagePath(baseGameUnit.getIconUrl());
            downloadSize.setText(MyUtil.formetFileSize(baseGameUnit.getSize()));
            // Runs before updateDownloadState, so status 3002 can replace the count with a speed.
            updateUserCount();

            //更新app状态
            updateDownloadState(gameInfo.typeId, baseGameUnit);

            // A new-version flag on the game or its parent overrides the size text and the button,
            // replacing what updateDownloadState wrote.
            if (gameInfo.blue == 1 || (gameInfo.parent != null && gameInfo.parent.blue == 1)) {

                downloadSize.setText("有新版");
                downloadSize.setTextColor(getResources().getColor(R.color.color_f35044));

                AppStatHelper.getInstance().handleNewVersion(gameInfo);
                gameDownload.setTextColor(getResources().getColor(R.color.white));
                gameDownload.setBackgroundResource(R.drawable.shape_download_normal);
                // This writes 3001 back into the shared Tile, so a game flagged at 3004 takes the
                // 3001 branch on its next bind; other typeIds keep the button text from
                // updateDownloadState.
                if (gameInfo.typeId == 3004 || gameInfo.typeId == 3001) {
                    gameInfo.typeId = 3001;
                    gameDownload.setText(R.string.game_update);
                } else if (gameInfo.typeId == 3003) {
                    gameInfo.typeId = 3003;
                    gameDownload.setText(R.string.game_install);
                }
            }

            // Checked last, so rank 1 puts the pending text and background over any status or
            // new-version button, keeping the earlier text colour.
            if (gameInfo.rank == 1) {
                gameDownload.setText(R.string.app_download_pedding_txt);
                gameDownload.setBackgroundResource(R.drawable.shape_download_continue_normal);
            }
        }
    }


    /** A download manager row: the task's game, its size, its progress and its state's button, as DownloadMgrActivity's rows: 暂停 running, 等待中 queued, 继续 paused or failed, 安装 finished (status 3). */
    public void setDownloadTask(DownloadTask task) {
        gameTitle.setText(task.getTitle());
        gameIcon.setImagePath(task.iconUrl);
        // a task has no description or player count
        gameMark.setVisibility(GONE);
        // bindGameInfo makes downloadCount visible again through updateUserCount but never resets
        // gameMark, so a view used here keeps the mark hidden.
        downloadCount.setVisibility(GONE);
        downloadSize.setText(MyUtil.formetFileSize(task.getSize()));
        downloadProgress.setVisibility(task.status == 3 ? GONE : VISIBLE);
        downloadProgress.setProgress(task.getPercent());
        // Status 3 gives install, 2 the cancel string, 1 the pending string and any other value
        // the continue string; the progress bar is hidden only at 3.
        gameDownload.setText(task.status == 3 ? R.string.game_install : task.status == 2 ? R.string.game_download_cancel
                : task.status == 1 ? R.string.app_download_pedding_txt : R.string.game_download_continue);
    }

    public void bindWithMode(BaseGameUnit baseGameUnit, int mode) {
        displayMode = mode;
        bindGameInfo(baseGameUnit);
    }

    /**
     * Only the five listed statuses change views, and each sets downloadSize back to grey; any
     * other status keeps what earlier binds left, including a red new-version colour.
     */
    private void updateDownloadState(int status, BaseGameUnit baseGameUnit) {
        switch (status) {
            case 3002:
                downloadProgress.setVisibility(VISIBLE);
                gameDownload.setText(R.string.game_download_cancel);
                gameDownload.setBackgroundResource(R.drawable.shape_download_continue_normal);
                // The bar takes gameInfo.count as progress, the size slot shows startTime in
                // megabytes with an MB suffix, and the count slot is overwritten with endTime
                // formatted as a speed.
                downloadProgress.setProgress(this.gameInfo.count);
                downloadSize.setText(FileUtils.formatMegabytes(this.gameInfo.startTime) + "MB");
                downloadSize.setTextColor(getResources().getColor(R.color.color_757575));
                downloadCount.setText(CoolUtils.formatSpeed(this.gameInfo.endTime));
                break;
            case 3001:
                Long size = baseGameUnit.getSize();
                downloadSize.setTextColor(getResources().getColor(R.color.color_757575));
                downloadSize.setText(FileUtils.formatFileSize(size));
                // Mode 1 shows the continue text instead of the plain download text.
                gameDownload.setText(displayMode == 1 ? R.string.game_download_continue : R.string.game_download);
                gameDownload.setTextColor(getResources().getColor(R.color.white));
                downloadProgress.setVisibility(GONE);
                gameDownload.setBackgroundResource(R.drawable.shape_download_normal);
                break;
            case 3006:
                Long size2 = baseGameUnit.getSize();
                downloadSize.setTextColor(getResources().getColor(R.color.color_757575));
                downloadSize.setText(FileUtils.formatFileSize(size2));
                gameDownload.setText(R.string.game_download_continue);
                gameDownload.setTextColor(getResources().getColor(R.color.white));
                downloadProgress.setVisibility(GONE);
                gameDownload.setBackgroundResource(R.drawable.shape_download_normal);
                break;
            case 3003:
                downloadSize.setTextColor(getResources().getColor(R.color.color_757575));
                downloadSize.setVisibility(VISIBLE);
                Long size4 = baseGameUnit.getSize();
                downloadSize.setText(FileUtils.formatFileSize(size4));
                gameDownload.setVisibility(VISIBLE);
                downloadProgress.setVisibility(GONE);
                gameDownload.setText(R.string.game_install);
                gameDownload.setTextColor(getResources().getColor(R.color.white));
                gameDownload.setBackgroundResource(R.drawable.shape_download_normal);
                break;
            case 3004:
                downloadSize.setTextColor(getResources().getColor(R.color.color_757575));
                downloadSize.setVisibility(VISIBLE);
                Long size3 = baseGameUnit.getSize();
                downloadSize.setText(FileUtils.formatFileSize(size3));
                gameDownload.setVisibility(VISIBLE);
                gameDownload.setText(R.string.game_open);
                gameDownload.setTextColor(getResources().getColor(R.color.color_2bbaf7));
                gameDownload.setBackgroundResource(R.drawable.shape_game_open_normal);

                break;
        }
    }

    private void updateUserCount() {
        // A count of 0 or less from AppStatHelper starts a request and falls back to
        // gameInfo.kind, the value the row click saved.
        userCount = AppStatHelper.getInstance().getUserCount(gameInfo);
        if (userCount <= 0) {
            AppStatHelper.getInstance().requestUserCount(gameInfo);
            userCount = gameInfo.kind;
        }

        // Below 1000 a fixed string; above 10000 the count divided by 10000 with two decimals in
        // the default locale, so 25000 shows 2.50; 1000 through 10000 the plain number; -1 sets
        // the fixed text but is then hidden.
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

}
