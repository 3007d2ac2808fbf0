/*
 * Full-screen image viewer that pages through a list of image URLs passed in the Intent. It opens
 * on the page given by the Intent, and an index label of the form [current/total] is refreshed on
 * open and on every page change.
 */
package com.telvitra.activity;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.adapter.BigImagePagerAdapter;
import com.telvitra.common.base.activity.BaseFragmentActivity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

// 显示大图
public class ShowBigImageActivity extends BaseFragmentActivity {

    @ViewInject(R.id.vp_image)
    protected ViewPager viewPager;
    @ViewInject(R.id.tv_index)
    protected TextView indexText;
    private List<String> imageUrls;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_showbigimage;
    }

    @Override
    protected void initView() {
        super.initView();
        // The list comes from the "IMGS_LIST" extra and is null if the extra is missing;
        // updateIndexText checks for that.
        imageUrls = getIntent().getStringArrayListExtra("IMGS_LIST");
        // Start page from "IMGS_POSITION", 0 when absent.
        int position = getIntent().getIntExtra("IMGS_POSITION", 0);

        BigImagePagerAdapter adapter = new BigImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(adapter);
        // The pager is moved first and the label is then set to match, since the page listener is
        // attached only later, in initListener.
        viewPager.setCurrentItem(position);
        updateIndexText(position);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndexText(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            @Override
            public void onPageScrollStateChanged(int arg0) { }
        });
    }

    /**
     * Turns the 0-based page into a 1-based label: position 2 of 5 URLs gives "[3/5]". With no
     * list, the label is left as it is.
     */
    private void updateIndexText(int position) {
        if (imageUrls != null)
            indexText.setText("[" + (position + 1) + "/" + imageUrls.size() + "]");
    }
}
