/*
 * Cell with an image, a title and a content line, filled either from XML attributes at inflation
 * or from a BannerEntity at bind time. The bound banner is kept in a field so that a tap on the
 * layout reports action 12 with it to the child click listener. Taps work only when the banner's
 * jump flag is "1".
 */
package com.telvitra.view.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.entity.BannerEntity;
import com.telvitra.view.GCDraweeView;

import org.xutils.view.annotation.ViewInject;

public class ImageTitleContentCell extends BaseDataFrameLayout {
    @ViewInject(R.id.cellIcon)
    private GCDraweeView cellIconView;
    @ViewInject(R.id.cellTitle)
    private TextView titleView;
    @ViewInject(R.id.cellContent)
    private TextView contentView;
    @ViewInject(R.id.imageTitleLayout)
    private View imageTitleLayout;
    /**
     * Last non-null banner bound; until one is bound, a tap reports a null object.
     */
    private BannerEntity banner;

    @Override
    public void update(Object data) {
        bindBanner((BannerEntity) data);
    }

    public ImageTitleContentCell(Context context) {
        super(context);
    }

    public ImageTitleContentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the banner's regular image rather than the middle one that ActivityCell loads; a local
     * image of -1 selects the remote path.
     */
    public void bindBanner(BannerEntity banner) {
        if (banner != null) {
            this.banner = banner;
            if (banner.getLocalImg() == -1)
                cellIconView.setImagePath(banner.getImg());
            else
                cellIconView.setImageResource(banner.getLocalImg());
            // Null or any value other than "1" turns off taps on the layout.
            imageTitleLayout.setClickable("1".equals(banner.getJump()));
            titleView.setText(banner.getName());
            contentView.setText(banner.getContent());
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_image_title_content_cell;
    }

    @Override
    protected void initAttributeSet(AttributeSet attrs) {
        super.initAttributeSet(attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTitleContentCell);
            // index 0: title, index 2: icon, index 1: content
            if (typedArray.hasValue(0)) {
                String title = typedArray.getString(0);
                titleView.setText(title);
            }
            if (typedArray.hasValue(2)) {
                int iconResource = typedArray.getResourceId(2, R.mipmap.ic_launcher);
                cellIconView.setImageResource(iconResource);
            } else {
                // Without an icon attribute, the image view gets a plain color background instead
                // of an image.
                cellIconView.setBackgroundColor(getResources().getColor(R.color.color_3ba2ef));
            }
            if (typedArray.hasValue(1)) {
                String content = typedArray.getString(1);
                contentView.setText(content);
            }
            if (typedArray != null)
                typedArray.recycle();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        imageTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the banner from the most recent bind, read from the field when the tap
                // happens.
                onChildViewClick(v, 12, banner);

            }
        });
    }
}
