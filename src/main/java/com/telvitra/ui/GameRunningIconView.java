/*
 * Floating, draggable icon drawn in its own window. It sizes itself from an asset bitmap and
 * follows the finger by rewriting its window layout params. A sideways flick near a screen edge
 * shrinks it to an edge slice. Each user action goes to MonitorService through startService, with
 * a "grkeys1" extra holding a numeric command plus "|": "12|" on touch down, "4|" to show the
 * panel, "5|" to hide it and "6|" after a drag. setWindowParams must be called before any touch,
 * since updateWindowPosition and the release tests read those params.
 */
package com.telvitra.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telvitra.R;
import com.telvitra.service.MonitorService;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

import java.lang.reflect.Field;
import java.util.Timer;

public class GameRunningIconView extends RelativeLayout{
	
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	
	/**
	 * Icon size in pixels, written by every constructor call and shared statically, so readers see
	 * the size of the most recently built icon.
	 */
	public static int iconWidth;
	public static int iconHeight;
	
	private RelativeLayout container;
	private MyPartImageView iconImage;
	private ProgressBar progressBar;
	
	 /**
	  * Current finger position in screen pixels, with the status bar height subtracted from Y so
	  * it lines up with window coordinates.
	  */
	 private float rawX;
	 private float rawY;
	 /**
	  * Finger position at ACTION_DOWN, compared with rawX/rawY on release to tell a tap, a drag
	  * and an edge flick apart.
	  */
	 private float downRawX;
	 private float downRawY;
	 /**
	  * Point inside the view where the finger went down; subtracting it from the raw position
	  * keeps the window from jumping under the finger.
	  */
	 private float touchOffsetX;
	 private float touchOffsetY;
	
	 /**
	  * Shared by all instances; 0 means not yet resolved or the lookup failed, so
	  * getStatusBarHeight tries the reflection again on the next call.
	  */
	 private static int statusBarHeight;
	 
	/**
	 * While true, drags do not move the window, and a tap collapses the panel instead of expanding
	 * it.
	 */
	private boolean expanded = false;
	private boolean moved = false;
	
	Handler handler = new Handler();
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * True while the icon is shrunk to an edge slice; the next touch restores the full image, and
	 * its release opens the panel.
	 */
	private boolean docked = false;
	private boolean touching = false;
	
	/**
	 * Movement threshold in pixels, 5 design units converted by DisplayUtils.toPixels; moves below
	 * it on both axes count as a tap.
	 */
	int touchSlop ;
	
	Context context;
	String gamePackage;
	
	/**
	 * Stores icon state 1 in UserSession and caches the screen size before inflating. The path
	 * argument is handed unchanged to notifyService.
	 */
	public  GameRunningIconView(Context context,String gamePackage,String path) {
		super(context);
		touchSlop = DisplayUtils.toPixels(context, 5);
		this.context = context;
		this.gamePackage = gamePackage;
		UserSession.setIconState(context, 1);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		
		LayoutInflater.from(context).inflate(R.layout.grun_icon_layout, this);
		
		container = (RelativeLayout)findViewById(R.id.icon_container);
		
		Bitmap iconBmp = FileUtils.loadAssetBitmap(context,"grun_icon.png");
		 // The container is vertically centered and sized from the bitmap's own dimensions, so a
		 // 100×100 asset gives a container of toPixels(100) on each side.
		 LayoutParams iconParams =(LayoutParams) container.getLayoutParams();
		 iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		 iconParams.width = DisplayUtils.toPixels(context, iconBmp.getWidth());
		 iconParams.height = DisplayUtils.toPixels(context, iconBmp.getHeight());
		 container.setLayoutParams(iconParams);
		 iconImage = new MyPartImageView(context,iconBmp);
		// The image starts out filling the container, aligned right; slideToEdge later narrows it
		// to a slice.
		LayoutParams iconImageParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		iconImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconImage.setLayoutParams(iconImageParams);
		container.addView( iconImage);
		
		// The published size is the converted container size, not the raw bitmap size.
		iconWidth = iconParams.width;
		iconHeight = iconParams.height;
		
		progressBar = (ProgressBar) findViewById(R.id.mprogress);
		// Command "11" followed by the path, which brings its own "|" ("|left" or "|right").
		notifyService(path);
	}
	
	/**
	 * Keeps the touch point at the same offset inside the window: a finger at (400, 300) with
	 * offset (20, 30) puts the window at (380, 270).
	 */
	private void updateWindowPosition(){
		windowParams.x = (int)(rawX - touchOffsetX);
		windowParams.y = (int)(rawY - touchOffsetY);
		windowManager.updateViewLayout(this, windowParams);
	}
	
	/**
	 * Sends command "11" with the argument appended directly, so the caller must supply any
	 * separator.
	 */
	private void notifyService(String packageName){
		Intent intent = new Intent(context,MonitorService.class);
	    StringBuilder addBuilder = new StringBuilder();
	    addBuilder.append("11");
	    addBuilder.append(packageName);
	    intent.putExtra("grkeys1", addBuilder.toString());
	    context.startService(intent);
		
	}
	
	/**
	 * Sent on every touch down, before it is known which gesture the touch will become.
	 */
	private void sendHideCommand(){
		Intent intent = new Intent(context,MonitorService.class);
	    StringBuilder addBuilder = new StringBuilder();
	    addBuilder.append("12");
	    addBuilder.append("|");
	    intent.putExtra("grkeys1", addBuilder.toString());
	    context.startService(intent);
		
	}
	
	
	/**
	 * The local flag is set before the service is asked with "4|", so touches arriving meanwhile
	 * already see the panel as open.
	 */
	private void expandPanel(){
		expanded =true;	
		Intent intent = new Intent(context,MonitorService.class);
	    StringBuilder addBuilder = new StringBuilder();
	    addBuilder.append("4");
	    addBuilder.append("|");
	    intent.putExtra("grkeys1", addBuilder.toString());
	    context.startService(intent);
	}
	
	/**
	 * hide the panel
	 */
	final void collapsePanel(){	
		// Stores panel state 2 for the game before sending "5|"; autoDock acts only on state 0, so
		// it will not reopen the panel after this.
		expanded = false;
		AppUtils.setPanelState(context,gamePackage, 2);
		Intent intent = new Intent(context,MonitorService.class);
	    StringBuilder addBuilder = new StringBuilder();
	    addBuilder.append("5");
	    addBuilder.append("|");
	    intent.putExtra("grkeys1", addBuilder.toString());
	    context.startService(intent);
	}
	
	/**
	 * Reads the hidden status_bar_height dimension id by reflection on
	 * com.android.internal.R$dimen and resolves it to pixels. On any failure it prints the trace
	 * and returns 0, so Y coordinates are left uncorrected.
	 */
	private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
	
	
	public void refreshIcon(){
		iconImage.resetSlice();
	}
	
	public void setWindowParams(WindowManager.LayoutParams params){
		windowParams = params;
	}

	public WindowManager.LayoutParams getWindowParams(){
		return windowParams;
	}
	
	/**
	 * Runs only when auto show is enabled and the stored panel state for packageName is 0. It then
	 * stores state 1, so later calls do nothing, and schedules DropZoneHideTask on a new Timer
	 * after 8000 ms.
	 */
	public void autoDock(final String packageName){
		if(AppUtils.isAutoShowEnabled(context)){
			int itemCount = AppUtils.getPanelState(context, packageName);
			if(itemCount == 0){
				
				// A docked slice is first restored to a full, centered image, and docked is
				// cleared before the panel opens.
				if(docked){
					container.removeView(iconImage);
					
					RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					iconImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					iconImage.setLayoutParams(iconImageParams);
					container.addView(iconImage);
					
					docked = false;
				}
				
				expandPanel();
				AppUtils.setPanelState(context, packageName, 1);
				Timer timer = new Timer();
				timer.schedule(new DropZoneHideTask(this), 8000);
				StatsUtils.onEvent("auto_dropzone");
			}
			
		}
	}
	
	/**
	 * Ignored while a finger is down, while docked or while expanded. The image is narrowed to
	 * sliceWidth and pinned to the named side; a direction other than "left" or "right" changes
	 * nothing.
	 */
	public void slideToEdge(String direction,int sliceWidth){
		if(!touching && !docked && !expanded){
			
			if(direction.equals("left")){
				container.removeView(iconImage);
				
				RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(sliceWidth,LayoutParams.FILL_PARENT);
				iconImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				iconImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
				iconImage.setLayoutParams(iconImageParams);
				container.addView(iconImage);
				// The flag passed to setShowSlice differs by side: true on the left, false on the
				// right.
				iconImage.setShowSlice(true);
				docked = true;
			}else if(direction.equals("right")){
				container.removeView(iconImage);
				
				RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(sliceWidth,LayoutParams.FILL_PARENT);
				iconImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				iconImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
				iconImage.setLayoutParams(iconImageParams);
				iconImage.setShowSlice(false);
				container.addView(iconImage);	
				docked = true;
			}	
			}		
	}
	
	/**
	 * Lets outside code sync the flag. Going from expanded to collapsed also stores panel state 2,
	 * as collapsePanel does, but sends no command.
	 */
	public void setExpanded( boolean pe){
		if(expanded && !pe){
			AppUtils.setPanelState(context, gamePackage, 2);
		}
		expanded = pe;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			sendHideCommand();
			// While docked, the start points are not reset, because the release branch for a
			// docked icon ignores movement.
			if(docked){
				container.removeView(iconImage);
				
				RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				iconImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				iconImage.setLayoutParams(iconImageParams);
				container.addView(iconImage);
			}else{
				moved = false;
				touchOffsetX =event.getX();
				// touchOffsetY keeps the status bar offset only while the app's own package is in
				// the foreground; raw Y always has it subtracted.
				if(DisplayUtils.getForegroundPackage(context).equals("com.telvitra")){
					touchOffsetY =event.getY();
				}else{
					touchOffsetY =event.getY()-getStatusBarHeight();
				}		
				downRawX = event.getRawX();
				downRawY = event.getRawY()-getStatusBarHeight();
				rawX = event.getRawX();
				rawY = event.getRawY()-getStatusBarHeight();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(!docked){
				rawX = event.getRawX();
				rawY = event.getRawY()-getStatusBarHeight();
				
				if(!expanded){
					updateWindowPosition();
				}
			}		
			break;
		
		case MotionEvent.ACTION_UP:	
			touching = false;
			// Releasing a docked icon undocks it and opens the panel, however far the finger
			// moved.
			if ((docked)) {
				docked = false;
				expandPanel();
				StatsUtils.onEvent("Slide_dropzone");
			} else {
				Logger.debug("###### delta x: "+(rawX-downRawX)+" delta y: "+(rawY-downRawY));
				// Right slide: vertical drift under 3×slop, finger ending within window width
				// minus 10 of the right edge, window on the right half, and a rightward move of at
				// least slop. A 150 px window gives a 50 px slice. The left branch mirrors this.
				if(!expanded && Math.abs(downRawY - rawY)<touchSlop*3 && rawX>(screenWidth -windowParams.width+10) && (windowParams.x > screenWidth/2) && (rawX >= (downRawX + touchSlop)) ){
					slideToEdge("right",windowParams.width/3);
				}else if(!expanded && Math.abs(downRawY - rawY)<touchSlop*3 && rawX<(windowParams.width-10) && (windowParams.x < screenWidth/2) && (downRawX >= (rawX + touchSlop))){
					slideToEdge("left",windowParams.width/3);
				}else{
					// Tap test: with a 10 px slop, a 4 px wobble on both axes is a tap, while a 12
					// px move on either axis is reported as a drag.
					if(Math.abs(downRawX - rawX)<touchSlop && Math.abs(downRawY - rawY)<touchSlop){
						//tap toggles the panel
						if(!expanded){
							expandPanel();
							StatsUtils.onEvent("click_dropzone");
						}else {
							//collapse the panel
							collapsePanel();
							expanded = false;
							StatsUtils.onEvent("closed_dropzone");
						}
					}else{
						//dragged: notify the service
						Intent intent = new Intent(context,MonitorService.class);
					    StringBuilder addBuilder = new StringBuilder();
					    addBuilder.append("6");
					    addBuilder.append("|");
					    intent.putExtra("grkeys1", addBuilder.toString());
						
					    context.startService(intent);
					}
				}
			}
		}
		
		return true;
	}

}
