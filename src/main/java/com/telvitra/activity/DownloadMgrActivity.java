/*
 * Builds a two-tab download screen in which a tab controller hosts a downloading fragment and a
 * downloaded fragment. The activity hands its view, listener and data setup to the controller in
 * matching steps. During data setup it also sends a click statistic and chooses the opening tab
 * from the "tab" intent extra.
 */
package com.telvitra.activity;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.controller.GCTabController;
import com.telvitra.fragment.DownloadedFragment;
import com.telvitra.fragment.DownloadingFragment;
import com.telvitra.networkapi.NetworkAPIManager;

import org.xutils.x;

/**
 * 下载管理页面
 */
public class DownloadMgrActivity extends BaseFragmentActivity {
    private GCTabController tabController;
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_download_mgr;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("下载管理");
        // The controller gets the support fragment manager, so the two fragments are managed by
        // this activity.
        tabController = new GCTabController(context, getSupportFragmentManager());
        // Views must be injected into the controller before fragments are added and initView runs.
        x.view().inject(tabController, rootView);
        tabController.addFragment(downloadingFragment = new DownloadingFragment());
        tabController.addFragment(downloadedFragment = new DownloadedFragment());
        tabController.initView();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabController.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // Sent each time initData runs, with null as its second argument.
        NetworkAPIManager.getStatisticsApi().statObjectClick("downloadManager", null);
        tabController.initData();
        // Tab indexes follow the order the fragments were added. "downloaded" opens index 1 and
        // any other value opens 0.
        if (getIntent() != null) {
            String param = getIntent().getStringExtra("tab");
            if (param != null && param.equals("downloaded")) {
                tabController.setCurrentTab(1);
            } else {
                tabController.setCurrentTab(0);
            }
        }
    }
}
