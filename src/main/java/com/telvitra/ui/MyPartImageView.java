/*
 * Draws a bitmap scaled by the factor DisplayUtils.dipToPx gives for its width. When the slice
 * flag is set, it draws only the scaled right third of that bitmap instead.
 */
package com.telvitra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.telvitra.util.DisplayUtils;

public class MyPartImageView extends View {
    private Bitmap image;
    private Context context;
    private float scaledWidth = 0, scaledHeight = 0;
    private Bitmap sliceBitmap;
    private boolean showSlice = false;

    public MyPartImageView(Context context, Bitmap image) {
        super(context);
        this.image = image;
        this.context = context;
        scaledWidth = DisplayUtils.dipToPx(context, (float) image.getWidth());
        scaledHeight = DisplayUtils.dipToPx(context, (float) image.getHeight());
        // Both axes use the factor derived from the width, so the aspect ratio is kept.
        float scale = scaledWidth / this.image.getWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale,scale);
        // Both bitmaps are cut from the constructor parameter, which shadows the field. The slice
        // starts at two thirds of the width: a 300 px wide source gives x 200 and width 100 before
        // scaling.
        this.image = Bitmap.createBitmap(image,0,0,image.getWidth(),image.getHeight(),matrix,true);
        // right third of the source image
        sliceBitmap = Bitmap.createBitmap(image,image.getWidth()*2/3,0,image.getWidth()/3,image.getHeight(),matrix,true);
    }

    public void resetSlice() {
        if (showSlice) {
            showSlice = false;
            invalidate();
        }
    }

    /**
     * Only stores the flag. Unlike resetSlice it does not invalidate, so the change appears at the
     * next redraw.
     */
    public void setShowSlice(boolean showSlice) {
        this.showSlice = showSlice;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        if (showSlice) {
            canvas.drawBitmap(sliceBitmap,0,0,paint);
        } else {
            canvas.drawBitmap(image,0,0,paint);
        }
    }

}
