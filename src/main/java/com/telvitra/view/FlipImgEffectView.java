/*
 * Draws a bitmap turned about its vertical centre axis with a 3D Camera, and spins it on demand.
 * startRotate runs a Timer that, every 150 ms, posts to mHandler; each post adds 20 degrees to
 * deltaX and calls invalidate until the target angle is passed. onDraw turns the current deltaX
 * into a matrix on every frame. isRoating is true from the start of a spin until its timer is
 * cancelled, so callers can poll it.
 */
package com.telvitra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 将图片翻转起来的View，3D效果
 *
 */
public class FlipImgEffectView extends View {
	
	private Camera camera;

	private Matrix matrix;

	private Bitmap showBmp;
	
	/**
	 * Created during construction, so it posts to the looper of the constructing thread;
	 * invalidate then runs there rather than on the Timer thread.
	 */
	private Handler mHandler = new Handler();
	
	private int centerX;
	 
	private int centerY;
	
	private int deltaX;
	
	private int deltaY;
	
	private boolean isRoating = false;
	private Context context;
	public FlipImgEffectView(Context context, Bitmap showBmp) {
		super(context);
		this.context = context;
		this.showBmp = showBmp;
		
		this.initData();
	}
	
	private void initData(){

		// Integer halves of the bitmap size; onDraw uses them as the pivot of the rotation.
		this.centerX = this.showBmp.getWidth() / 2;
 
		this.centerY = this.showBmp.getHeight() / 2;

		this.matrix = new Matrix();
		 
		this.camera = new Camera();

	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	public void setShowBitmap(Bitmap showBmp) {
		this.showBmp = showBmp;
		// Keeps the pivot in step with the new bitmap; nothing is redrawn until the next
		// invalidate.
		this.centerX = this.showBmp.getWidth() / 2;
		this.centerY = this.showBmp.getHeight() / 2;
	}
	
	public boolean isRoating(){
		
		return isRoating;
	}
	//传入旋转的次数
	public void startRotate(final int number){

		final Timer timer = new Timer();
		// Each spin starts from zero degrees.
		this.deltaX = 0; 
		isRoating = true;
		timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                    	deltaX = deltaX + 20;//距离2D图片的角度
                        // With number 1, deltaX reaches 20, 40 … 360 and each step is drawn; the
                        // 19th tick makes it 380 and stops the timer after about 2.7 s.
                        if(deltaX > number*360){
                           timer.cancel();
                           isRoating = false;
                        }else{
                        	
                        	FlipImgEffectView.this.invalidate();
                        }
                    }
                }); 
            }
        }, 0, 150); //1000=1S
	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// save and restore leave the Camera unchanged, so each frame rotates by the absolute
		// deltaX instead of adding to the last one.
		this.camera.save();

		this.camera.rotateY(this.deltaX);
		this.camera.getMatrix(this.matrix);
		this.camera.restore();

		// 将中心点设置为原点
		this.matrix.preTranslate(-this.centerX, -this.centerY);
		// 将旋转后的原点位置，平移回原坐标系
		this.matrix.postTranslate(this.centerX, this.centerY);

		canvas.drawBitmap(this.showBmp, this.matrix, null);

	}
	
	

}
