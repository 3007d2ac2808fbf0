package com.telvitra.view.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Month calendar of the daily sign-in: 7 columns starting on Sunday, one circle per day coloured
 * by its SignStatus. A tap on today (WAITING) calls the OnTodayClickListener.
 */
public class SignView extends View {

    public enum SignStatus {
        SIGNED(1), UNSIGNED(0), WAITING(2), UNREACHABLE(-1);

        private final int value;

        SignStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SignStatus valueOf(int value) {
            for (SignStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return UNSIGNED;
        }
    }

    public interface Adapter {
        SignStatus getStatus(int day);
    }

    public interface OnTodayClickListener {
        void onTodayClick();
    }

    protected SignManager scaler = SignManager.getInstance();
    /** Days of the month plus one: days are 1 .. dayCount - 1. */
    protected int dayCount;
    protected int offsetX;
    protected int offsetY;
    protected int columnSpacing;
    protected int rowSpacing;
    protected int cellSize;
    protected int textOffsetY;
    protected Adapter adapter;
    protected Paint dayTextPaint;
    protected Paint dayCirclePaint;
    private Paint signedPaint;
    private Paint waitingPaint;
    private Paint signedTextPaint;
    private int firstDayColumn;
    private int today;
    private OnTodayClickListener onTodayClickListener;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        offsetX = scaler.scaleWidth(30);
        offsetY = 0;
        columnSpacing = scaler.scaleWidth(30);
        rowSpacing = scaler.scaleHeight(24);
        initPaints();
        setCalendar(Calendar.getInstance());
    }

    protected void initPaints() {
        dayTextPaint = new Paint();
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setColor(0xFF666666);
        dayTextPaint.setTextSize(scaler.scaleHeight(40));
        dayTextPaint.setTextAlign(Paint.Align.CENTER);

        dayCirclePaint = new Paint();
        dayCirclePaint.setAntiAlias(true);
        dayCirclePaint.setColor(0xFFEEEEEE);
        dayCirclePaint.setStyle(Paint.Style.FILL);

        signedPaint = new Paint(dayCirclePaint);
        signedPaint.setColor(0xFF2BBAF7);

        waitingPaint = new Paint(dayCirclePaint);
        waitingPaint.setColor(0xFFF35044);

        signedTextPaint = new Paint(dayTextPaint);
        signedTextPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Shows the month of the calendar; its day of month is today.
     */
    public void setCalendar(Calendar calendar) {
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        firstDayColumn = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1;
        today = calendar.get(Calendar.DAY_OF_MONTH);
        requestLayout();
        invalidate();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void refresh() {
        invalidate();
    }

    public void setOnTodayClickListener(OnTodayClickListener listener) {
        this.onTodayClickListener = listener;
    }

    protected int getColumn(int day) {
        return (firstDayColumn + day - 1) % 7;
    }

    protected int getRow(int day) {
        return (firstDayColumn + day - 1) / 7;
    }

    private int getRowCount() {
        return getRow(dayCount - 1) + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellSize = Math.max(0, (width - offsetX * 2 - columnSpacing * 6) / 7);
        Paint.FontMetrics metrics = dayTextPaint.getFontMetrics();
        textOffsetY = (int) (-(metrics.ascent + metrics.descent) / 2);
        int height = offsetY + getRowCount() * (cellSize + rowSpacing) + rowSpacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDays(canvas);
    }

    protected void drawDays(Canvas canvas) {
        for (int day = 1; day < dayCount; day++) {
            drawDay(canvas, day, getColumn(day), getRow(day));
        }
    }

    protected void drawDay(Canvas canvas, int day, int column, int row) {
        int midX = offsetX + column * (columnSpacing + cellSize) + cellSize / 2;
        int midY = offsetY + rowSpacing * (row + 1) + row * cellSize + cellSize / 2;
        SignStatus status = adapter != null ? adapter.getStatus(day) : SignStatus.UNREACHABLE;
        Paint circlePaint = dayCirclePaint;
        Paint textPaint = dayTextPaint;
        if (status == SignStatus.SIGNED) {
            circlePaint = signedPaint;
            textPaint = signedTextPaint;
        } else if (status == SignStatus.WAITING) {
            circlePaint = waitingPaint;
            textPaint = signedTextPaint;
        }
        canvas.drawCircle(midX, midY, cellSize / 2, circlePaint);
        canvas.drawText(String.valueOf(day), midX, midY + textOffsetY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && today > 0 && today < dayCount) {
            int startX = offsetX + getColumn(today) * (columnSpacing + cellSize);
            int startY = offsetY + rowSpacing * (getRow(today) + 1) + getRow(today) * cellSize;
            if (event.getX() >= startX && event.getX() <= startX + cellSize
                    && event.getY() >= startY && event.getY() <= startY + cellSize
                    && adapter != null && adapter.getStatus(today) == SignStatus.WAITING
                    && onTodayClickListener != null) {
                onTodayClickListener.onTodayClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
