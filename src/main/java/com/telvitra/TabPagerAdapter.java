package com.telvitra;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The four pages of PagerActivity's ViewPager. */
class TabPagerAdapter extends PagerAdapter {
    private final PagerActivity owner;
    private ArrayList views = new ArrayList();

    TabPagerAdapter(PagerActivity owner) {
        this.owner = owner;
    }

    public void setViews(ArrayList views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = (View) views.get(position);
        if (v.getParent() == null) {
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages stay: the pager keeps all four alive
    }
}
