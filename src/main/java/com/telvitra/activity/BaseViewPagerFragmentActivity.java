/*
 * Abstract base for fragment screens built around a single ViewPager. Subclasses fill the
 * fragments list in initFragments and react to page changes in onPageSelected. initView builds the
 * adapter over that list, and initListener forwards selection events to the subclass.
 */
package com.telvitra.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseFragmentActivity;
import com.telvitra.common.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public abstract class BaseViewPagerFragmentActivity extends BaseFragmentActivity {
    @ViewInject(R.id.viewPager) protected ViewPager viewPager;
    /**
     * Filled by initFragments. The adapter reads this list on every call, so its order is the page
     * order.
     */
    protected List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        initFragments();
        // Runs after initFragments so the limit matches the real page count, which keeps every
        // page's fragment alive instead of recreating it as the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               BaseViewPagerFragmentActivity.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected abstract void initFragments();
    protected abstract void onPageSelected(int position);
}
