/*
 * Task screen whose tabs are run by GCTabController. The controller gets its views injected from
 * rootView and is initialised, then receives two TaskFragment pages built with true and false.
 */
package com.telvitra.activity;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.controller.GCTabController;
import com.telvitra.fragment.TaskFragment;

import org.xutils.x;

public class CoolTaskActivity extends BaseFragmentActivity {
    private GCTabController tabController;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_cool_task;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("找乐任务");
        tabController = new GCTabController(context, getSupportFragmentManager());
        // Injection runs first, filling the controller's view fields from rootView before any of
        // its init methods run.
        x.view().inject(tabController, rootView);
        tabController.initView();
        tabController.addFragment(TaskFragment.newInstance(true));
        tabController.addFragment(TaskFragment.newInstance(false));
    }

    @Override
    protected void initListener() {
        super.initListener();
        tabController.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        tabController.initData();
    }
}
