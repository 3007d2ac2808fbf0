/*
 * List cell for a shop gift. It loads the icon and shows the name, a remaining-stock line and a
 * price line, built as HTML with colored numbers. Both the right-hand button and the whole row
 * report action 99 with the bound item. hideDividers hides the button and the divider together.
 */
package com.telvitra.view.cell;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.entity.ShopEntity;
import com.telvitra.util.DisplayImageOptionsUtil;
import com.telvitra.view.GCImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ViewInject;

/**
 * 兑换礼物cell
 */
public class ChangeGiftCell extends BaseDataFrameLayout {
    @ViewInject(R.id.cellIcon)
    private GCImageView cellIconView;
    @ViewInject(R.id.rightText)
    private TextView rightTextView;
    @ViewInject(R.id.cellTitle)
    private TextView cellTitleView;
    @ViewInject(R.id.cellContent)
    private TextView cellContentView;
    @ViewInject(R.id.cellMark)
    private TextView cellMarkView;
    @ViewInject(R.id.lineView)
    private View lineView;
    @ViewInject(R.id.layout)
    private View giftLayout;

    @Override
    public void update(Object data) {
        bindGift((ShopEntity.ItemsBean) data);
    }

    public ChangeGiftCell(Context context) {
        super(context);
    }

    public ChangeGiftCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null item leaves the cell unchanged. The listeners are recreated on each bind so they
     * always carry the latest item.
     */
    public void bindGift(final ShopEntity.ItemsBean item) {
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getIconurl(),
                    cellIconView, DisplayImageOptionsUtil.getInstance().getImageOptions());
            cellTitleView.setText(item.getName());
            try{
                // Remaining is quantity minus sold count, e.g. quantity "50" and sold "12" give
                // "38/50" with 38 in blue.
                int total = Integer.parseInt(item.getQuantity());
                Spanned remainText = Html.fromHtml("剩余：" +
                        "<font color=\"#3e8cf5\">" + (total - Integer.parseInt(item.getSoldcount())) + "</font>/" + total);
                cellContentView.setText(remainText);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // The price string is inserted as it is, in red, followed by the currency label.
            Spanned useCountText = Html.fromHtml("消耗：" +
                    "<font color=\"#f35044\">" + item.getPrice() + "</font>乐币");
            cellMarkView.setText(useCountText);
            rightTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildViewClick(v, 99, item);
                }
            });
            giftLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildViewClick(v, 99, item);
                }
            });
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_change_gift;
    }

    /**
     * Each view is checked for null on its own; the right-hand button is hidden along with the
     * divider.
     */
    public void hideDividers()
    {
        if(rightTextView != null) {
            rightTextView.setVisibility(GONE);
        }
        if(lineView != null) {
            lineView.setVisibility(GONE);
        }
    }
}
