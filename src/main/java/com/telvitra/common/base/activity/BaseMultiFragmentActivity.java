package com.telvitra.common.base.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.telvitra.common.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of several fragments in getFragmentContainerId(): createFragmentsToBackStack fills
 * fragments (in initView), pushFragmentToBackStack(i) shows fragment i and hides the others.
 */
public abstract class BaseMultiFragmentActivity extends BaseFragmentActivity {
    protected List<BaseFragment> fragments = new ArrayList<>();
    protected int selectIndex = -1;

    public abstract int getFragmentContainerId();

    public abstract void createFragmentsToBackStack();

    @Override
    protected void initView() {
        super.initView();
        // The fragments that a recreation (a turned screen) restores give way to the new ones.
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            restored.remove(fragment);
        }
        restored.commitNowAllowingStateLoss();
        createFragmentsToBackStack();
    }

    public void pushFragmentToBackStack(int index) {
        if (index < 0 || index >= fragments.size() || index == selectIndex) {
            return;
        }
        BaseFragment fragment = fragments.get(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (selectIndex >= 0 && selectIndex < fragments.size()) {
            transaction.hide(fragments.get(selectIndex));
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(getFragmentContainerId(), fragment, fragment.getClass().getName());
        }
        transaction.commitNowAllowingStateLoss();
        selectIndex = index;
    }
}
