/*
 * A top banner carousel: a PlayerLayout from ly_game_player pages through BannerEntity images.
 * update or setBanners wraps the list in a new BannerPagerAdapter, installs it and starts
 * playback. Tapping a banner records a statistics click, and the tap is then forwarded through the
 * adapter's item-child listener to this view's onChildViewClick. When a PtrFrameLayout is
 * supplied, dispatchTouchEvent tells it to ignore horizontal moves while a drag is in progress, so
 * swiping banners does not start a pull-to-refresh.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvitra.R;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.common.listener.OnItemChildViewClickListener;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.entity.BannerEntity;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.pager.BasePagerAdapter;
import com.telvitra.pager.PlayerLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 顶部的广告页View。
 */
public class GCPlayerView extends BaseDataFrameLayout {

    @ViewInject(R.id.bannerLayout)
    private PlayerLayout bannerLayout;

    /**
     * Null until setSwipeRefreshLayout is called; while null, dispatchTouchEvent skips the refresh
     * handling.
     */
    private PtrFrameLayout swipeRefreshLayout;

    @Override
    public void update(Object data) {
        // data must be a List. The element type is unchecked, so wrong elements fail only later,
        // when they are read as BannerEntity.
        setBanners((List<BannerEntity>) data);
    }

    public GCPlayerView(Context context) {
        super(context);
    }

    public GCPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_game_player;
    }

    @Override
    protected void initView() {
        super.initView();
        // 负的页间距，让相邻的页面露出一部分。
        bannerLayout.getViewPager().setPageMargin(DisplayUtil.dip2px(-25, context));
    }

    /**
     * 设置每个Banner。
     */
    public void setBanners(List<BannerEntity> banners) {
        // Each call builds a fresh adapter, so the previous one and its listener are dropped.
        BannerPagerAdapter adapter = new BannerPagerAdapter(getContext(), banners);
        adapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View childView, int position, int childId, Object data) {
                // The position is dropped. The outer callback receives only the view, the child id
                // (99 from the holder) and the banner.
                onChildViewClick(childView, childId, data);
            }
        });
        bannerLayout.setAdapter(adapter);
        // Playback starts right after the adapter is set, on every call.
        bannerLayout.startPlay();
    }

    /**
     * 设置广告栏的Layout的高度。
     */
    public void setPagerHeight(int height) {
        // The params come from the inflated layout, so this relies on bannerLayout having been
        // inflated.
        ViewGroup.LayoutParams lp = bannerLayout.getLayoutParams();
        lp.height = height;
        bannerLayout.setLayoutParams(lp);
    }

    public void setSwipeRefreshLayout(PtrFrameLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeRefreshLayout != null) {
            // MOVE makes the refresh layout ignore horizontal drags. UP or CANCEL switches that
            // off again at the end of the gesture, so a later vertical pull still refreshes. DOWN
            // and other actions leave the setting unchanged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swipeRefreshLayout.disableWhenHorizontalMove(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    swipeRefreshLayout.disableWhenHorizontalMove(true);
                    break;
            }
        }
        // The event is always passed on unchanged; this override only observes it.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 每个广告页面的Adapter。
     */
    class BannerPagerAdapter extends BasePagerAdapter<BannerEntity> {

        public BannerPagerAdapter(Context context, List<BannerEntity> data) {
            super(context, data);
        }

        @Override
        protected BaseViewHolder<BannerEntity> createViewHolder(int viewType) {
            return new BannerViewHolder(context);
        }

        /**
         * 广告栏ViewHolder。
         */
        private class BannerViewHolder extends BaseViewHolder {

            @ViewInject(R.id.imageView)
            private GCDraweeView bannerImage;

            @Override
            protected void update(Object data) {
                bindBanner((BannerEntity) data);
            }

            public BannerViewHolder(Context context) {
                super(context);
            }

            @Override
            protected int layoutId() {
                return R.layout.item_game_player;
            }

            @Override
            protected void initView() {
                super.initView();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
                // The width is the screen width minus 15dp on each side. For example, a 1080px
                // screen at density 3 gives 1080 - 45*2 = 990px.
                lp.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(15, context) * 2;
                bannerImage.setLayoutParams(lp);
            }

            protected void bindBanner(final BannerEntity banner) {
                bannerImage.setImagePath(banner.getImg());
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is recorded under the banner's name before it is forwarded,
                        // with null as the second argument.
                        NetworkAPIManager.getStatisticsApi().statObjectClick(banner.getName(), null);
                        // 99 is the child id the outer listener receives for a banner tap.
                        onItemChildViewClick(v, 99, banner);
                    }
                });
            }
        }
    }
}
