/*
 * Displays a game's gift text, read from the bean's fulldesc and rendered as HTML. When showGift
 * gets a null bean or empty text, only the empty-state image is shown.
 */
package com.telvitra.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.fragment.BaseControllerFragment;
import com.telvitra.entity.GameDetailEntity;

import org.xutils.view.annotation.ViewInject;

public class GameDetailGiftFragment extends BaseControllerFragment {

    @ViewInject(R.id.gift)
    private TextView giftText;
    @ViewInject(R.id.imvEmpty)
    private View emptyImage;

    @Override
    protected int getLayoutID() {
        return R.layout.fm_game_detail_gift;
    }

    public void showGift(GameDetailEntity.DetailsBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getFulldesc())) {
            emptyImage.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            giftText.setVisibility(View.VISIBLE);
            // fulldesc is known to be non-empty here, so it needs no null guard before
            // Html.fromHtml.
            giftText.setText(Html.fromHtml(bean.getFulldesc()));
        }
    }
}
