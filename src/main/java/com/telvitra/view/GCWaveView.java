/*
 * Animates two filled sine waves along the top of the view. Each onDraw moves the phase back by
 * 0.1 radian, rebuilds both paths from sampled points and fills them in white, the second at alpha
 * 80 of 255. It then schedules the next frame 20 ms later, so once drawn the view keeps redrawing
 * itself. An optional listener receives every sampled height of the first wave on each frame.
 */
package com.telvitra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GCWaveView extends View {

    /** 第一条波浪的路径。 */
    private Path firstPath = new Path();
    /** 第二条波浪的路径。 */
    private Path secondPath = new Path();
    /** 第一条波浪绘制的画笔，白色。 */
    private Paint firstPaint;
    /** 第二条波浪绘制的画笔，在第一条现有的基础上加透明度。 */
    private Paint secondPaint;
    /** 波的相位移动参数。 */
    private float phase;

    private DrawFilter drawFilter;

    private OnWaveAnimationListener waveListener;

    public GCWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstPaint.setAntiAlias(true);
        firstPaint.setStyle(Paint.Style.FILL);
        firstPaint.setColor(Color.WHITE);

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setAntiAlias(true);
        secondPaint.setStyle(Paint.Style.FILL);
        secondPaint.setColor(Color.WHITE);
        secondPaint.setAlpha(80);

        // Clears no paint flags and sets anti-aliasing and bitmap filtering on every paint drawn
        // through the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        firstPath.reset();

        secondPath.reset();

        // The amplitude is in pixels. The first wave spans y 0 to 16 (cos*8+8); the second spans
        // -8 to 8, so its crests lie above the top edge.
        float rh = 8;
        // A decreasing phase shifts the crests toward larger x on each frame, so the waves move
        // right. The phase is never wrapped.
        phase -= 0.1f;
        // One full wave period spans the view width. For example, a width of 720 gives about
        // 0.00873 rad per pixel.
        double value = 2 * Math.PI / getWidth();
        firstPath.moveTo(0, getHeight());

        secondPath.moveTo(0, getHeight());

        // Samples every 20px. The last sample falls at the largest multiple of 20 not above the
        // width, and the lineTo below closes the shape to the right edge.
        for (float i = 0; i <= getWidth(); i += 20) {
            float y1, y2;
            y1 = (float) (Math.cos(i * value + phase) * rh + rh);
            y2 = (float) (Math.sin(i * value + phase) * rh);
            firstPath.lineTo(i, y1);
            secondPath.lineTo(i, y2);
            if (waveListener != null) {
                // Called once per sample, for example 37 times per frame at width 720 (0 to 720 in
                // steps of 20).
                waveListener.onWaveChanged(y1);
            }
        }

        // Drops to the bottom-right corner. Filling closes the path back to the bottom-left start.
        firstPath.lineTo(getWidth(), getHeight());
        secondPath.lineTo(getWidth(), getHeight());

        canvas.drawPath(firstPath, firstPaint);
        canvas.drawPath(secondPath, secondPaint);

        // Schedules itself at roughly 50 frames per second for as long as the view keeps being
        // drawn.
        postInvalidateDelayed(20);
    }

    public void setOnWaveAnimationListener(OnWaveAnimationListener listener) {
        this.waveListener = listener;
    }

    public interface OnWaveAnimationListener {
        public void onWaveChanged(float y);
    }
}
