/*
 * Shows a game's description and screenshots from a GameDetailEntity.DetailsBean passed to
 * showDetails, or an empty-state image when the bean holds neither. The description is rendered as
 * HTML. The images field is read as a JSON array of strings, and each entry becomes a view in a
 * horizontal row; tapping a view opens a full-size viewer at that image's position.
 */
package com.telvitra.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvitra.R;
import com.telvitra.common.base.fragment.BaseControllerFragment;
import com.telvitra.common.util.ActivityUtil;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.entity.GameDetailEntity;
import com.telvitra.view.GCDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class GameDetailFragment extends BaseControllerFragment {

    @ViewInject(R.id.imageLayout)
    private ViewGroup imageLayout;
    @ViewInject(R.id.gameDescription)
    private TextView gameDescription;
    @ViewInject(R.id.gameIntroduce)
    private TextView gameIntroduce;
    @ViewInject(R.id.imvEmpty)
    private View emptyImage;

    @Override
    protected int getLayoutID() {
        return R.layout.fm_game_detail;
    }

    /**
     * Rebuilds the image row from scratch: the old views are removed first, so a second call
     * replaces the row rather than adding to it. Each view is 135 by 250 dp with a 10 dp left
     * margin, and only the last one also gets a 10 dp right margin. With three images, indices 0
     * and 1 have left margins only and index 2 has both.
     */
    private void loadImages(final ArrayList<String> images) {
        try {
            imageLayout.removeAllViews();
            for (int i = 0; i < images.size(); i++) {
                GCDraweeView gcDraweeView = (GCDraweeView) View.inflate(context, R.layout.view_game_detail_image, null);
                gcDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(135, context), DisplayUtil.dip2px(250, context));
                if ((images.size() - 1) == i) {
                    params.setMargins(DisplayUtil.dip2px(10, context), 0, DisplayUtil.dip2px(10, context), 0);
                } else {
                    params.setMargins(DisplayUtil.dip2px(10, context), 0, 0, 0);
                }
                gcDraweeView.setLayoutParams(params);
                // A final copy of the loop index for the click listener, which passes the whole
                // list and this position to the full-size viewer.
                final int j = i;
                gcDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.nextBigImgActivity(getActivity(), images, j);
                    }
                });
                imageLayout.addView(gcDraweeView);
                gcDraweeView.setImagePath(images.get(i));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    public void showDetails(GameDetailEntity.DetailsBean bean) {
        // The empty state applies when there is no bean, or when both the description and the
        // images string are empty. Either one being present is enough to show the detail views.
        if (bean == null || (TextUtils.isEmpty(bean.getAlldesc()) && TextUtils.isEmpty(bean.getImages()))) {
            gameDescription.setVisibility(View.GONE);
            gameIntroduce.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            gameDescription.setVisibility(View.VISIBLE);
            gameIntroduce.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            String adp = bean.getAlldesc();
            gameDescription.setText(Html.fromHtml(adp == null ? "" : adp));

            if (!TextUtils.isEmpty(bean.getImages())) {
                List<String> imagesL = JSON.parseArray(bean.getImages(), String.class);
                ArrayList<String> images = (ArrayList<String>) imagesL;
                if (images != null && images.size() > 0) {
                    imageLayout.setVisibility(View.VISIBLE);
                    loadImages(images);
                }
            }
        }
    }
}
