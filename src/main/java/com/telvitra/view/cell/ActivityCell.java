/*
 * Banner card for an activity: the image spans the screen width minus side margins, and the title
 * and description come from a BannerEntity. Taps on the card report action 10006 to the child
 * click listener. The card stays clickable only for banners whose jump flag is "1".
 */
package com.telvitra.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.entity.BannerEntity;
import com.telvitra.view.GCDraweeView;

import org.xutils.view.annotation.ViewInject;

public class ActivityCell extends BaseDataFrameLayout {
    @ViewInject(R.id.activityIcon)
    private GCDraweeView activityIconView;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.description)
    private TextView descriptionView;
    @ViewInject(R.id.activityLayout)
    private View activityLayout;

    @Override
    public void update(Object data) {
        bindBanner((BannerEntity) data);
    }

    public ActivityCell(Context context) {
        super(context);
    }

    public ActivityCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activityIconView.getLayoutParams();
        // The width is the screen width less twice the value dip2px returns for 16. If that value
        // is 48 on a 1080-pixel screen, the icon is 984 wide.
        layoutParams.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(16.0F, context) * 2;
        activityIconView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListener() {
        super.initListener();
        activityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildViewClick(v, 10006);
            }
        });
    }

    public void bindBanner(BannerEntity banner) {
        if (banner != null) {
            // A local image of -1 means loading the remote middle image; any other value is used
            // as a drawable resource id.
            if (banner.getLocalImg() == -1)
                activityIconView.setImagePath(banner.getMiddleImg());
            else
                activityIconView.setImageResource(banner.getLocalImg());
            titleView.setText(banner.getName());
            descriptionView.setText(banner.getContent());
            // Taps reach the listener only when the jump flag is the string "1"; null or any other
            // value turns them off.
            activityLayout.setClickable("1".equals(banner.getJump()));
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_activity_item;
    }
}
