/*
 * Shows a banner carousel above a vertical list of earning-activity cells, and a pull-to-refresh
 * reloads both. The two banner requests run independently with no order between them. Only the
 * type "2" request ends the refresh, through refreshComplete or refreshError. A carousel failure
 * only shows a toast. The shared bannerHelper builds the icon banner that leads the activity list
 * and opens the banners of clicked cells.
 */
package com.telvitra.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.telvitra.R;
import com.telvitra.common.base.fragment.BaseRefreshFragment;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.entity.BannerEntity;
import com.telvitra.entity.BannerListEntity;
import com.telvitra.helper.BannerClickHelper;
import com.telvitra.networkapi.ApiErrorHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.view.GCPlayerView;
import com.telvitra.view.cell.GCGroupTitle;
import com.telvitra.view.cell.ImageTitleContentCell;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.xutils.view.annotation.ViewInject;

/**
 * Each refresh sends two banner requests: type "1" fills the carousel, type "2" builds the
 * activity list.
 */
public class EarnFragment extends BaseRefreshFragment {
    @ViewInject(R.id.playerView)
    private GCPlayerView playerView;
    @ViewInject(R.id.earnGroupTitle)
    private GCGroupTitle groupTitle;
    @ViewInject(R.id.activityContainer)
    private LinearLayout activityContainer;
    @ViewInject(R.id.refreshFrameLayout)
    private PtrFrameLayout refreshLayout;

    /**
     * Shared by every activity cell, both to create the leading icon banner and to open clicked
     * banners.
     */
    private BannerClickHelper bannerHelper = new BannerClickHelper();

    @Override
    protected int getLayoutID() {
        return R.layout.fm_earn;
    }

    @Override
    protected void initView() {
        super.initView();
        // The carousel height is 170dp converted to pixels for the screen density, e.g. 340 px at
        // density 2.
        playerView.setPagerHeight(DisplayUtil.dip2px(170f, context));
        playerView.setSwipeRefreshLayout(refreshLayout);
        groupTitle.setGroupIcon(R.mipmap.icon_earn_title);
        groupTitle.setGroupTitle("赚钱活动");
        // Hidden until the activity list loads, and hidden again if that request fails.
        groupTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();

        playerView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View v, int id, Object obj) {
                // Ignores clicks whose payload is null or is not a BannerEntity.
                if (obj == null || !(obj instanceof BannerEntity)) {
                    return;
                }

                BannerEntity data = (BannerEntity) obj;
                // Each carousel click creates its own helper, while activity cells share
                // bannerHelper.
                BannerClickHelper helper = new BannerClickHelper();
                helper.openBanner(context, data);
            }
        });
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //大轮播图
                NetworkAPIManager.getActivityApi().getBanners("1", new OnAPIListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        BannerListEntity data = (BannerListEntity) obj;
                        onBannersLoaded(data);
                    }


                    @Override
                    public void onError(Throwable ex) {
                        // Does not end or fail the refresh and leaves the current carousel banners
                        // in place, so the refresh state depends only on the activity request.
                        ToastUtils.show(context, ApiErrorHelper.getMessage(ex));
                    }

                    void onBannersLoaded(BannerListEntity data) {
                        // Replaces the carousel's banners with the list from the type "1"
                        // response.
                        playerView.setBanners(data.getBanners());
                    }
                });
                //赚钱活动
                NetworkAPIManager.getActivityApi().getBanners("2", new OnAPIListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        BannerListEntity data = (BannerListEntity) obj;
                        onActivitiesLoaded(data);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Hides the section title even if an earlier refresh had shown it. The
                        // cells already in activityContainer stay in place.
                        groupTitle.setVisibility(View.INVISIBLE);
                        // The only failure path that ends the refresh, so the spinner stops when
                        // the activity request fails even if the carousel request is still
                        // running.
                        getRefreshController().refreshError(ex);
                    }

                    void onActivitiesLoaded(BannerListEntity data) {
                        groupTitle.setVisibility(View.VISIBLE);
                        // Cleared first so repeated refreshes don't stack duplicate cells.
                        activityContainer.removeAllViews();

                        // An icon banner is inserted at index 0 of the response list itself, so 3
                        // server banners give 4 cells with the icon first.
                        data.getBanners().add(0, bannerHelper.createBanner(R.mipmap.icon_activity_small));
                        // Every banner, the icon banner included, gets its own cell, and cells are
                        // added in list order.
                        for (int i = 0; i < data.getBanners().size(); i++) {
                            BannerEntity banner = data.getBanners().get(i);
                            ImageTitleContentCell cell = new ImageTitleContentCell(context);
                            cell.setOnChildViewClickListener(new OnChildViewClickListener() {
                                @Override
                                public void onChildViewClick(View v, int id, Object obj) {
                                    // Opens the banner the cell reports in obj, not the loop
                                    // variable.
                                    if (obj instanceof BannerEntity) {
                                        // Shadows the loop variable, so the click opens whatever
                                        // banner the cell passes back.
                                        BannerEntity banner = (BannerEntity) obj;
                                        bannerHelper.openBanner(context, banner);
                                    }
                                }
                            });
                            cell.bindBanner(banner);
                            activityContainer.addView(cell);
                        }
                        // The refresh is completed only after every cell has been added.
                        getRefreshController().refreshComplete();
                    }
                });
            }
        });
    }
}
