/*
 * A search bar frame inflated from ly_search. Its only behaviour is opening the search screen when
 * the injected searchLayout is tapped. initListener runs after injection, so ly_search must
 * contain searchLayout.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseFrameLayout;
import com.telvitra.common.util.ActivityUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * 搜索栏，点击进入搜索页面。
 */
public class GCSearchView extends BaseFrameLayout {

    @ViewInject(R.id.searchLayout)
    private View searchLayout;

    public GCSearchView(Context context) {
        super(context);
    }

    public GCSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_search;
    }

    @Override
    protected void initListener() {
        super.initListener();
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the context is passed, so no query or state from this view reaches the
                // search screen.
                ActivityUtil.nextSearch(context);
            }
        });
    }
}
