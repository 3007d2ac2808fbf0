/*
 * Extends the sign-in calendar grid so unsigned days can be ticked on and off by tapping. draw
 * paints the base grid, then overlays a ring and number for each unsigned day, coloured by the
 * checked flag in the SignItemAdapter's items. dispatchTouchEvent uses the same cell geometry to
 * turn a short tap into a cell hit. It then hands the day number and items to the OnCheckListener;
 * in RepairSignView that listener flips the flag and calls refresh.
 */
package com.telvitra.view.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class SignCheckView extends SignView {

    private Paint selectedTextPaint;
    private Paint unselectedPaint;
    private Paint selectedPaint;

    public SignCheckView(Context context) {
        super(context);
    }

    public SignCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initPaints() {
        super.initPaints();

        // Checked days share one colour for ring and number. Unchecked rings get another colour at
        // the same stroke width, and unchecked numbers use the inherited dayTextPaint.
        selectedTextPaint = new Paint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setColor(0xFF2BBAF7);
        selectedTextPaint.setTextSize(scaler.scaleHeight(40));
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);

        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setColor(0xFF9C9C9C);
        unselectedPaint.setStrokeWidth(2);
        unselectedPaint.setStyle(Paint.Style.STROKE);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(0xFF2BBAF7);
        selectedPaint.setStrokeWidth(2);
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after super.draw so rings and numbers sit on top of the base grid.
        super.draw(canvas);
        drawCheckMarks(canvas);
    }

    @Override
    protected void drawDays(Canvas canvas) {
        // Day numbers run from 1 to dayCount - 1 here, in the overlay and in the hit test, so all
        // three agree on which cells exist.
        for(int i = 1; i < dayCount; i++) {
            drawDay(canvas, i, getColumn(i), getRow(i));
        }
    }

    private void drawCheckMarks(Canvas canvas) {

        for(int i = 1; i < dayCount; i++) {
            int col=getColumn(i);
            int row=getRow(i);

            // Cell centre from column and row. With offsetX 10, columnSpacing 20, cellSize 60 and
            // col 2, midX = 10 + 2*80 + 30 = 200; with offsetY 0, rowSpacing 10 and row 1, midY =
            // 20 + 60 + 30 = 110.
            int midX=offsetX + col * (columnSpacing +cellSize)+cellSize/2;
            int midY=offsetY + rowSpacing *(row+1)+row*cellSize+cellSize/2;

            int startX = offsetX + col * (columnSpacing +cellSize);

            int textX=startX +cellSize/2;
            int textY=textOffsetY+midY;

            if (adapter != null) {
                SignStatus status = adapter.getStatus(i);

                // Signed days get no overlay, and statuses other than UNSIGNED and SIGNED also
                // pass through without drawing.
                switch (status) {
                    case UNSIGNED:
                        if (adapter instanceof SignItemAdapter) {
                            List<SignItemData> items = ((SignItemAdapter) adapter).getItems();
                            // items holds day k at index k-1, so it needs an entry for every drawn
                            // day. The ring radius is half a cell.
                            Paint paint = items.get(i - 1).isChecked() ? selectedPaint : unselectedPaint;
                            canvas.drawCircle(midX, midY, cellSize / 2, paint);

                            if (i <= dayCount) {
                                Paint textPaint = items.get(i - 1).isChecked() ? selectedTextPaint : dayTextPaint;
                                canvas.drawText(String.valueOf(i), textX, textY, textPaint);
                            }
                        }
                        break;
                    case SIGNED:
                        break;
                }
            }else {
                // Without an adapter every day gets the plain circle and number.
                canvas.drawCircle(midX, midY, cellSize / 2, dayCirclePaint);
                canvas.drawText(String.valueOf(i), textX, textY, dayTextPaint);
            }
        }
    }

    /**
     * Touch-down point, and whether the gesture still counts as a tap.
     */
    float touchDownX, touchDownY;
    private boolean tapPending = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                tapPending = true;
                // Returning true for DOWN keeps the rest of the gesture coming to this view.
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                if (tapPending) {
                    // The hit box is the cell square with inclusive bounds, centred like the drawn
                    // ring. The loop breaks at the first hit, so one tap checks one day.
                    for(int i = 1; i < dayCount; i++) {
                        int col=getColumn(i);
                        int row=getRow(i);

                        int startX = offsetX + col * (columnSpacing +cellSize);
                        int startY = offsetY + rowSpacing *(row+1)+row*cellSize;

                        int endX = startX + cellSize;
                        int endY = startY + cellSize;

                        if ((event.getX() >= startX && event.getX() <= endX ) && (event.getY() >= startY
                                && event.getY() <= endY)) {
                            tapPending = false;


                            if (adapter != null) {
                                SignStatus dateStatus = adapter.getStatus(i);
                                switch (dateStatus) {
                                    case UNSIGNED:
                                        // Only unsigned days react, and only when there are items
                                        // to toggle and a listener is set.
                                        if (adapter instanceof SignItemAdapter && checkListener != null) {
                                            checkListener.onCheck(i, ((SignItemAdapter) adapter).getItems());
                                        }
                                        break;
                                    case SIGNED:
                                        break;
                                }
                            }

                            break;
                        }
                    }
                }
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // The tolerance is half a cell in integer pixels: with cellSize 60, moving 31 px
                // on either axis disarms the tap.
                if (Math.abs(touchDownX - event.getX()) > cellSize / 2 || Math.abs
                        (touchDownY - event.getY()) > cellSize / 2) {
                    tapPending = false;
                }
                result = true;
                break;
            default:
                // Other actions, such as secondary-pointer ones, go to the default dispatch.
                result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    private OnCheckListener checkListener;

    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface OnCheckListener {
        /**
         * position is the 1-based day number that was tapped.
         */
        void onCheck(Integer position, List<SignItemData> items);
    }
}
