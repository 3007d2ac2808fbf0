/*
 * Keeps a RadioGroup of tabs and a ViewPager of fragments in step, so checking a button shows its
 * page and swiping to a page checks its button. initView collects the group's children as
 * RadioButtons in child order, and initListener maps a checked id to that position. initData
 * installs a FragmentPagerAdapter over the fragments list together with the page listener. The
 * i-th fragment added through addFragment pairs with the i-th radio child. initView must run
 * before the first check change, since the listener reads radioButtons.
 */
package com.telvitra.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvitra.R;
import com.telvitra.common.base.controller.BaseController;
import com.telvitra.common.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * <p>通用Tab页管理类</p>
 *
 */
public class GCTabController extends BaseController {

    @ViewInject(R.id.radioGroup)
    protected RadioGroup radioGroup;

    @ViewInject(R.id.viewPager)
    protected ViewPager viewPager;

    private List<RadioButton> radioButtons;
    private OnTabChangedListener tabChangedListener;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Pages past the last button check nothing; checking a button fires onCheckedChanged,
            // which asks the pager for the page already shown.
            if (radioButtons != null && radioButtons.size() > index) {
                radioButtons.get(index).setChecked(true);
            }

            if (tabChangedListener != null) {
                tabChangedListener.onTabChanged(index);
            }
        }
    };

    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    private FragmentManager fragmentManager;

    public GCTabController(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void initView() {
        super.initView();

        radioButtons = new ArrayList<RadioButton>();
        if (radioGroup != null) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioButtons.add((RadioButton) radioGroup.getChildAt(i));
            }
        }

        // Keeps every tab's page alive; with 4 buttons the limit is 4, and with no buttons the
        // ViewPager raises 0 to its minimum of 1.
        viewPager.setOffscreenPageLimit(radioButtons.size());
    }

    @Override
    public void initListener() {
        super.initListener();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches no button leaves the page unchanged.
                for (int i = 0; i < radioButtons.size(); i++) {
                    if (radioButtons.get(i).getId() == checkedId) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return fragments != null ? fragments.size() : 0;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instance from the list itself, so each page is the fragment passed
                // to addFragment.
                return fragments.get(position);
            }
        });
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 增加一个fragment
     *
     * @param fragment fragment
     */
    public <T extends BaseFragment> T addFragment(T fragment) {
        // Returns its argument so callers can keep a typed reference, or null for a null fragment;
        // the order of calls sets the page order.
        if (fragments != null && fragment != null) {
            fragments.add(fragment);
        } else {
            fragment = null;
        }

        return fragment;
    }

    /**
     * tab改变监听器
     *
     * @param tabChangedListener tab改变监听器
     */
    public void setOnTabChangedListener(OnTabChangedListener tabChangedListener) {
        this.tabChangedListener = tabChangedListener;
    }

    /**
     * 修改tab文字
     *
     * @param index tab索引
     * @param text  修改后的文字
     */
    public void setTabText(int index, String text) {
        // An index past the last child, or a child that is not a RadioButton, is ignored.
        if (radioGroup.getChildCount() > index) {
            View v = radioGroup.getChildAt(index);
            if (v instanceof RadioButton) {
                ((RadioButton) v).setText(text);
            }
        }
    }

    /**
     * 设置当前tab
     *
     * @param index 跳转到的tab索引
     */
    public void setCurrentTab(int index) {
        // Goes through the pager, so the page listener checks the matching button and notifies the
        // tab listener.
        viewPager.setCurrentItem(index);
    }

    /**
     * <p>tab改变监听器</p>
     *
     */
    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }

}
