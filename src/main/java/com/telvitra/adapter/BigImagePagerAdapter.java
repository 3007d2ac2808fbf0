/*
 * Supplies a pager with one ShowBigImageFragment per image URL, and the page count is the list
 * size. Each fragment gets its URL and page index through an arguments Bundle under the keys
 * IMGS_BIG and IMG_BIG_INDEX.
 */
package com.telvitra.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvitra.fragment.ShowBigImageFragment;

import java.util.List;

public class BigImagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, not copied, and must stay non-null, since getCount calls size() on it.
     */
    private List<String> imageUrls;

    public BigImagePagerAdapter(FragmentManager fm, List<String> fileList) {
        super(fm);
        this.imageUrls = fileList;
    }

    @Override
    public Fragment getItem(int position) {
        // 根据position位置获得图片的url

        ShowBigImageFragment fragment = new ShowBigImageFragment();
        Bundle bundle = new Bundle();
        // position indexes straight into the list, so it has to stay below getCount().
        bundle.putString("IMGS_BIG", imageUrls.get(position));
        bundle.putInt("IMG_BIG_INDEX", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }
}
