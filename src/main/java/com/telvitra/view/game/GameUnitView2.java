/*
 * A compact game tile with an icon, a name and one action button. bindGameInfo keeps the Tile in
 * gameInfo, sets the button from typeId through updateDownloadState, then applies the update and
 * rank 1 overrides in that order. Both click listeners report this whole view with gameInfo and do
 * nothing while no game is bound.
 */
package com.telvitra.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.cool.game.Tile;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.GCImageView;

import org.xutils.view.annotation.ViewInject;

/**
 * 游戏内容单元
 */
public class GameUnitView2 extends BaseDataFrameLayout {

    @ViewInject(R.id.gameIcon)
    private GCImageView gameIcon;
    @ViewInject(R.id.gameRootView)
    private View gameRootView;
    @ViewInject(R.id.gameName)
    private TextView gameName;
    @ViewInject(R.id.gameDownload)
    private TextView gameDownload;

    private Tile gameInfo;

    @Override
    public void update(Object data) {
        // Casts straight to Tile; other types throw ClassCastException.
        bindGameInfo((Tile) data);
    }

    public GameUnitView2(Context context) {
        super(context);
    }

    public GameUnitView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initListener() {
        super.initListener();
        gameDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameInfo != null) {
                    onChildViewClick(GameUnitView2.this, 10003, gameInfo);
                }
            }
        });
        gameRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameInfo != null) {
                    onChildViewClick(GameUnitView2.this, 10004, gameInfo);
                }
                // Only a bound game with a non-zero score is reported as viewed, after the child
                // click has been dispatched.
                if (gameInfo != null && gameInfo.score != 0) {
                    NetworkAPIManager.getStatisticsApi().statGameView(gameInfo.score, null);
                }
            }
        });
    }

    public void bindGameInfo(Tile baseGameUnit) {
        if (baseGameUnit != null) {
            gameInfo = baseGameUnit;
            gameName.setText(baseGameUnit.getTitle());

            //更新app状态
            updateDownloadState(gameInfo.typeId, baseGameUnit);

            gameIcon.loadGamerImage(baseGameUnit.getIconUrl());
            // A new-version flag on the game or its parent switches the button to the update text
            // for any typeId, without changing typeId or the text colour.
            if (gameInfo.blue == 1 || (gameInfo.parent != null && gameInfo.parent.blue == 1)) {

                gameDownload.setText(context.getString(R.string.game_update));
                gameDownload.setBackgroundResource(R.drawable.shape_download_normal);
            }

            // Checked last, so rank 1 wins over both the status text and the update text.
            if (gameInfo.rank == 1) {
                gameDownload.setText(R.string.app_download_pedding_txt);
                gameDownload.setBackgroundResource(R.drawable.shape_download_continue_normal);
            }
        }
    }

    private void updateDownloadState(int status, BaseGameUnit baseGameUnit) {
        // Handles four statuses; any other, such as 3006, leaves the button as the previous bind
        // left it, and only 3003 and 3004 force the button visible.
        switch (status) {
            case 3002:
                // With no progress bar or size here, each status sets only the button's text,
                // colour and background.
                gameDownload.setText(R.string.game_download_cancel);
                gameDownload.setBackgroundResource(R.drawable.shape_download_continue_normal);
                gameDownload.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3001:
                gameDownload.setText(R.string.game_download);
                gameDownload.setTextColor(getResources().getColor(R.color.white));
                gameDownload.setBackgroundResource(R.drawable.shape_download_normal);
                break;
            case 3003:
                gameDownload.setVisibility(VISIBLE);
                gameDownload.setText(R.string.game_install);
                gameDownload.setTextColor(getResources().getColor(R.color.white));
                gameDownload.setBackgroundResource(R.drawable.shape_download_normal);
                break;
            case 3004:
                gameDownload.setVisibility(VISIBLE);
                gameDownload.setText(R.string.game_open);
                gameDownload.setTextColor(getResources().getColor(R.color.color_2bbaf7));
                gameDownload.setBackgroundResource(R.drawable.shape_game_open_normal);
                break;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_game_unit2;
    }

}
