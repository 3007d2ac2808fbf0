package com.telvitra.common.base.fragment;

import com.telvitra.common.base.controller.BaseController;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * A fragment whose controllers (registered in onRegisterController) take part in its init steps
 * and lifecycle.
 */
public abstract class BaseControllerFragment extends BaseFragment {
    protected List<BaseController> controllers = new ArrayList<>();

    @Override
    protected void onViewInjected() {
        super.onViewInjected();
        controllers.clear();
        onRegisterController();
    }

    protected void onRegisterController() {
    }

    /**
     * @param injectViews fill the controller's @ViewInject fields from this fragment's views
     */
    protected void registerController(BaseController controller, boolean injectViews) {
        if (controller != null) {
            if (injectViews) {
                x.view().inject(controller, rootView);
            }
            controllers.add(controller);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        for (BaseController controller : controllers) {
            controller.initView();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        for (BaseController controller : controllers) {
            controller.initListener();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        for (BaseController controller : controllers) {
            controller.initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BaseController controller : controllers) {
            controller.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (BaseController controller : controllers) {
            controller.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (BaseController controller : controllers) {
            controller.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BaseController controller : controllers) {
            controller.onDestroy();
        }
    }
}
