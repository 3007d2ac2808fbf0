package com.telvitra.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.BannerEntity;
import com.telvitra.entity.BannerListEntity;
import com.telvitra.helper.BannerClickHelper;
import com.telvitra.view.game.GameUnitView2;

import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Header of the game lists: the banner carousel and a row of featured games. Banner taps open
 * the banner; game taps go to the OnChildViewClickListener.
 */
public class CrackGameHeaderView extends LinearLayout {
    private static final int MAX_GAMES = 4;

    private final GCPlayerView playerView;
    private final LinearLayout gamesLayout;
    private OnChildViewClickListener onChildViewClickListener;

    public CrackGameHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        playerView = new GCPlayerView(context);
        addView(playerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        playerView.setPagerHeight(DisplayUtil.dip2px(170f, context));
        playerView.setVisibility(GONE);
        playerView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View view, int action, Object obj) {
                if (obj instanceof BannerEntity) {
                    new BannerClickHelper().openBanner(getContext(), (BannerEntity) obj);
                }
            }
        });
        gamesLayout = new LinearLayout(context);
        gamesLayout.setOrientation(HORIZONTAL);
        addView(gamesLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshLayout(PtrFrameLayout refreshLayout) {
        playerView.setSwipeRefreshLayout(refreshLayout);
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.onChildViewClickListener = listener;
    }

    public void bindBanners(BannerListEntity data) {
        if (data != null && data.getBanners() != null && !data.getBanners().isEmpty()) {
            playerView.setBanners(data.getBanners());
            playerView.setVisibility(VISIBLE);
        } else {
            playerView.setVisibility(GONE);
        }
    }

    public void setGames(List<Tile> games) {
        gamesLayout.removeAllViews();
        if (games == null) {
            return;
        }
        for (int i = 0; i < games.size() && i < MAX_GAMES; i++) {
            GameUnitView2 unitView = new GameUnitView2(getContext());
            unitView.update(games.get(i));
            unitView.setOnChildViewClickListener(new OnChildViewClickListener() {
                @Override
                public void onChildViewClick(View view, int action, Object obj) {
                    if (onChildViewClickListener != null) {
                        onChildViewClickListener.onChildViewClick(view, action, obj);
                    }
                }
            });
            gamesLayout.addView(unitView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
