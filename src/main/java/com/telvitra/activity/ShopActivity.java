/*
 * Shop screen with three gift tabs run by a GCTabController. The controller gets its views
 * injected from this activity's root view, then follows the activity's own lifecycle: initView
 * builds it and adds the three gift fragments, initListener and initData are forwarded to it.
 */
package com.telvitra.activity;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.controller.GCTabController;
import com.telvitra.fragment.BaseGiftFragment;
import com.telvitra.fragment.GameGiftFragment;
import com.telvitra.fragment.PhoneMoneyGiftFragment;
import com.telvitra.fragment.QCoinGiftFragment;

import org.xutils.x;

public class ShopActivity extends BaseFragmentActivity {

    private GCTabController tabController;
    private BaseGiftFragment qCoinGiftFragment;
    private BaseGiftFragment phoneMoneyGiftFragment;
    private BaseGiftFragment gameGiftFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_shopping;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("商城");

        tabController = new GCTabController(context, getSupportFragmentManager());
        // Injection must come before tabController.initView, which would otherwise see its
        // annotated view fields still unset.
        x.view().inject(tabController, this.rootView);
        tabController.initView();

        // The fragments are added in this order, and each is also kept in a field of this
        // activity.
        tabController.addFragment(qCoinGiftFragment = new QCoinGiftFragment());
        tabController.addFragment(phoneMoneyGiftFragment = new PhoneMoneyGiftFragment());
        tabController.addFragment(gameGiftFragment = new GameGiftFragment());
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Listener setup is left to the controller, after the base class has run its own.
        tabController.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        tabController.initData();
    }


}
