/*
 * Draws a circular progress ring over a background bitmap. The arc starts at 12 o'clock, runs
 * clockwise and covers mProgress out of mTotalProgress, with optional text centred inside. All
 * geometry comes from the width and height given to the constructor, not from the measured size.
 * setProgress stores the values and requests a redraw.
 */
package com.telvitra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.telvitra.battle.util.CommonUtil;

/**
 * 完成进度的圆形环
 */
public class TasksCompletedView extends View {
	
	// 中心坐标
	private int mXCenter;
	private int mYCenter;
	// 半径
	private float mRadius;
	// 圆环半径
	private float mRingRadius;
	// 圆环宽度
	private float mStrokeWidth;
	// 总进度
	private int mTotalProgress = 100;
	// 当前进度
	private int mProgress;
	private int mWidth;
	private int mHeight;
	// 画圆环的画笔
	private Paint mRingPaint;
	// 写文字
	private Paint mTextPaint;
	// 字符串高
	private float mTxtHeight;
	// 字符串宽
	private float mTxtWidth;
	private String mTxt;
	

	public TasksCompletedView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;

		initVariable();
		Bitmap mediaProgress = CommonUtil.getBitmap(this, "/res/raw/medal_progress_bg.png");
		this.setBackgroundDrawable(new BitmapDrawable(mediaProgress));
	}
	
	/**
	 * 初始化变量
	 */
	private void initVariable() {
		mXCenter = mWidth / 2;
		mYCenter = mHeight / 2;
		// With width 136: radius 68, ring radius 68 − 6 − 6 = 56, and text size 136 × 30 / 136 =
		// 30.
		mRadius = mWidth / 2;
		mStrokeWidth = 12;
		// Keeps the stroke's outer edge 6 px inside the view.
		mRingRadius = mRadius - mStrokeWidth / 2 - 6;

		// 圆环
		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(0xffdf8b23);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		// 写文字
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setARGB(255, 255, 255, 255);
		mTextPaint.setTextSize(mWidth * 30 / 136);
		
		Paint.FontMetrics fm = mTextPaint.getFontMetrics(); 
        // Full line height; onDraw uses a quarter of it as a baseline offset to centre the text
        // vertically.
        mTxtHeight= (int)Math.ceil(fm.descent-fm.ascent);  

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A negative progress draws neither the ring nor the text.
		if(mProgress >= 0) {
			
			RectF oval = new RectF();
			oval.left = (mXCenter - mRingRadius);
			oval.top = (mYCenter - mRingRadius);
			// Equals mXCenter + mRingRadius, a square of side 2 × mRingRadius centred on the view.
			oval.right = (mRingRadius * 2 + (mXCenter - mRingRadius));
			oval.bottom = (mRingRadius * 2 + (mYCenter - mRingRadius));
			
			// −90 puts the start at the top; progress 25 gives a sweep of 90 degrees.
			canvas.drawArc(oval, -90, 360 * ((float)mProgress / mTotalProgress), false, mRingPaint);
			// 文字在setProgress之前为空
			if (mTxt != null) {
				mTxtWidth= mTextPaint.measureText(mTxt, 0, mTxt.length());  
				canvas.drawText(mTxt, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4 , mTextPaint);
			}
		}
	}
	
	/**
	 * Sets the progress and the text shown in the centre of the ring.
	 * @param progress
	 * @param txt
	 */
	public void setProgress(int progress,String txt){
		mProgress = progress;
		mTxt = txt;
		// postInvalidate lets callers update from any thread.
		this.postInvalidate();
	}
}
