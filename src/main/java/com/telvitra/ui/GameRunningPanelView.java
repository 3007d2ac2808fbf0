/*
 * Builds a slide-in panel from a layout. It sizes the arrow, item icons and labels from design
 * units through DisplayUtils and animates in from the right or left. Each item row gets its own
 * listener object, and each of those listeners is handed this view. A status item shows open or
 * closed artwork and white or gray text, depending on how many items DisplayUtils reports for the
 * foreground package; updateItemCount repaints it later. A Timer started in the constructor runs
 * HideTimerTask after 10 s unless cancelHideTimer runs first.
 */
package com.telvitra.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.service.MonitorService;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

import java.util.Map;
import java.util.Timer;

public class GameRunningPanelView extends LinearLayout {

	/**
	 * Panel size in pixels from 390×306 design units, stored statically and overwritten by every
	 * new panel.
	 */
	public static int panelWidth;
	public static int panelHeight;
	Context context;
	
	ImageView statusIcon;
	TextView statusText;
	ImageView arrowImage;

	/**
	 * Started once in the constructor and set to null by cancelHideTimer.
	 */
	private Timer hideTimer = new Timer(); 
	
	boolean closed = false;
	/**
	 * Tracks whether the foreground package had items, either when the panel was built or at the
	 * last updateItemCount call.
	 */
	boolean hasItems = false; 
	
	private int slideOffset = 0;
	
	/**
	 * direction 1 animates the panel from the right; any other value animates it from the left.
	 */
	public GameRunningPanelView(Context context,int direction) {
		super(context);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.grun_panel_layout, this);
		View outerContainer = findViewById(R.id.outer_container);	
		panelWidth = DisplayUtils.toPixels(context,390);
		panelHeight = DisplayUtils.toPixels(context,306);
		
		if(direction == 1){
			// The two branches use mirrored start offsets, panelWidth-10 and -(panelWidth-10),
			// with 300 as the last argument to startTranslate.
			DisplayUtils.startTranslate(outerContainer,context,panelWidth-10, 0, 0, 0, 300);
		}else{
			DisplayUtils.startTranslate(outerContainer,context,-panelWidth+10, 0, 0, 0, 300);
		}
		
		
		// Shared design sizes converted through DisplayUtils: 23 for label text and 48×48 for the
		// item icons.
		int smallTextSize = 23;
		smallTextSize = DisplayUtils.toTextSize(context,smallTextSize);
		
		int smallIconWidth = 48;
		smallIconWidth = DisplayUtils.toPixels(context,smallIconWidth);
		
		int smallIconHeight = 48;
		smallIconHeight = DisplayUtils.toPixels(context,smallIconHeight);

		LinearLayout arrowContainer = (LinearLayout) findViewById(R.id.arrow_container);
		ViewGroup.LayoutParams arrowContainerParams = arrowContainer.getLayoutParams();
		arrowContainerParams.height = DisplayUtils.toPixels(context,80);
		arrowContainerParams.width = DisplayUtils.toPixels(context,44);
		arrowContainer.setLayoutParams(arrowContainerParams);
		// The arrow area gets a PanelToggleListener that holds this view.
		arrowContainer.setOnClickListener(new PanelToggleListener(this));
		
		LinearLayout gamerunImageContainer = (LinearLayout) findViewById(R.id.gamerun_image_container);
		ViewGroup.LayoutParams gamerunImageContainerParams = gamerunImageContainer.getLayoutParams();
		gamerunImageContainerParams.height = DisplayUtils.toPixels(context,48);
		gamerunImageContainer.setLayoutParams(gamerunImageContainerParams);
		
		
		// The arrow starts with the up image, the same image setArrowExpanded(true) shows.
		arrowImage = (ImageView) findViewById(R.id.arrow_image);
		//set up arrow img
		arrowImage.setImageResource(R.drawable.grun_arrow_up);
		arrowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ViewGroup.LayoutParams arrowImageParams = arrowImage.getLayoutParams();
		arrowImageParams.height = DisplayUtils.toPixels(context,56);
		arrowImageParams.width = DisplayUtils.toPixels(context,30);
		arrowImage.setLayoutParams(arrowImageParams);

		//set up item 1
		
		//container
		View item1Container = findViewById(R.id.item1_container);
		
		//image
		ImageView item1Image = (ImageView) findViewById(R.id.item1_image);
		LinearLayout.LayoutParams  item1ImageParams = (LinearLayout.LayoutParams) item1Image.getLayoutParams();
		item1ImageParams.width = smallIconWidth;
		item1ImageParams.height = smallIconHeight;		
		item1Image.setLayoutParams(item1ImageParams);
		
		//text
		TextView item1Text = (TextView) findViewById(R.id.item1_text);
		item1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,smallTextSize);
		LinearLayout.LayoutParams  item1textParam=  ( android.widget.LinearLayout.LayoutParams) item1Text.getLayoutParams();
		item1textParam.topMargin = DisplayUtils.toPixels(context,2);  
		// item1Text is reused for the close_ptext label, which gets the same text size and a top
		// margin of 2 design units.
		item1Text = (TextView) findViewById(R.id.close_ptext);
		item1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,smallTextSize);
		LinearLayout.LayoutParams  item1textParam1=  ( android.widget.LinearLayout.LayoutParams) item1Text.getLayoutParams();
		item1textParam1.topMargin = DisplayUtils.toPixels(context,2);  
		
		
		
		//badge
		TextView item1Img = (TextView) findViewById(R.id.pitembadge);
		LinearLayout.LayoutParams  item1ImgParams = (LinearLayout.LayoutParams) item1Img.getLayoutParams();
		item1ImgParams.width = DisplayUtils.toPixels(context,87);
		item1ImgParams.height = DisplayUtils.toPixels(context,30);		
		item1Img.setLayoutParams(item1ImgParams);
		// Badge color follows the stored icon state: red for 0, blue for anything else.
		// GameRunningIconView's constructor stores 1.
		if(UserSession.getIconState(context) == 0 ){
			item1Img.setBackgroundResource(R.drawable.d_gamerun_badge_red);	
		}else {
			item1Img.setBackgroundResource(R.drawable.d_gamerun_badge_blue);	
		}
		
		item1Container.setOnClickListener(new HideClickListener(this,context));
		
		View item2Container = findViewById(R.id.item2_container);
		
		
		//image
		ImageView item2Image = (ImageView) findViewById(R.id.item2_image);
		LinearLayout.LayoutParams  item2ImageParams = (LinearLayout.LayoutParams) item2Image.getLayoutParams();
		item2ImageParams.width = smallIconWidth;
		item2ImageParams.height = smallIconHeight;		
		item2Image.setLayoutParams(item2ImageParams);
		
		ImageView moreInfoImage = (ImageView) findViewById(2131428336);
		LinearLayout.LayoutParams  moreInfoImageParams = (LinearLayout.LayoutParams) moreInfoImage.getLayoutParams();
		moreInfoImageParams.width = smallIconWidth;
		moreInfoImageParams.height = smallIconHeight;
		moreInfoImage.setLayoutParams(moreInfoImageParams);
		
			//text
		TextView item2Text = (TextView) findViewById(R.id.item2_text);
		item2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,smallTextSize);
		LinearLayout.LayoutParams  item2TextParam=  ( android.widget.LinearLayout.LayoutParams) item2Text.getLayoutParams();
		item2TextParam.topMargin = DisplayUtils.toPixels(context,2);  
		item2Text.setLayoutParams(item2TextParam);
		item2Container.setOnClickListener(new ShowClickListener(this,context));
		
		//set up item3
		
		View item3Container = findViewById(R.id.item4_container);
				
		//image
		ImageView item3Image = (ImageView) findViewById(R.id.item4_image);
		LinearLayout.LayoutParams  item3ImageParams = (LinearLayout.LayoutParams) item3Image.getLayoutParams();
		item3ImageParams.width = smallIconWidth;
		item3ImageParams.height = smallIconHeight;		
		item3Image.setLayoutParams(item3ImageParams);
				
					//text
		TextView item3Text = (TextView) findViewById(R.id.item4_text);
		item3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,smallTextSize);
		LinearLayout.LayoutParams  item3TextParam=  ( android.widget.LinearLayout.LayoutParams) item3Text.getLayoutParams();
		item3TextParam.topMargin = DisplayUtils.toPixels(context,2);  
		item3Text.setLayoutParams(item3TextParam);
		item3Container.setOnClickListener(new PanelCloseClickListener(this,context));	
		
		//set up item4
		View item4Container = findViewById(R.id.item5_container);
		
		
		//image
		ImageView item4Image = (ImageView) findViewById(R.id.item5_image);
		LinearLayout.LayoutParams  item4ImageParams = (LinearLayout.LayoutParams) item4Image.getLayoutParams();
		item4ImageParams.width = smallIconWidth;
		item4ImageParams.height = smallIconHeight;		
		item4Image.setLayoutParams(item4ImageParams);
		
		// statusIcon looks up the same view as item4Image, so it keeps the 48×48 sizing set just
		// above.
		statusIcon =(ImageView) findViewById(R.id.item5_image);	
		//text
		statusText = (TextView) findViewById(R.id.item5_text);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP,smallTextSize);
		LinearLayout.LayoutParams  item4TextParam=  ( android.widget.LinearLayout.LayoutParams) statusText.getLayoutParams();
		item4TextParam.topMargin = DisplayUtils.toPixels(context,2);  
		statusText.setLayoutParams(item4TextParam);
		item4Container.setOnClickListener(new OpenAppClickListener(this,context));
		
		// Zero or fewer items for the foreground package gives the closed icon and gray text;
		// otherwise the open icon and white text. updateItemCount applies the same rule later.
		String currentPackage = DisplayUtils.getForegroundPackage(context);
		if(DisplayUtils.getItemCount(context, currentPackage)<=0){
			
			statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.d_grun_item_close));
			statusText.setTextColor(Color.GRAY);
			hasItems = false;
			
		}else{
			hasItems = true;
			statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.d_grun_item_open));
			statusText.setTextColor(Color.WHITE);
		}
		
		//set up item5
		View item5Container = findViewById(R.id.item6_container);
		
		
		//image
		ImageView item5Image = (ImageView) findViewById(R.id.item6_image);
		LinearLayout.LayoutParams  item5ImageParams = (LinearLayout.LayoutParams) item5Image.getLayoutParams();
		// This image uses its own size of 86×69 design units instead of the shared 48×48.
		item5ImageParams.width =DisplayUtils.toPixels(context, 86);
		item5ImageParams.height = DisplayUtils.toPixels(context,69);		
		item5Image.setLayoutParams(item5ImageParams);
		
		//text
		TextView item5Text = (TextView) findViewById(R.id.item6_text);
		item5Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,smallTextSize);
		LinearLayout.LayoutParams  item5TextParam=  ( android.widget.LinearLayout.LayoutParams) item5Text.getLayoutParams();
		item5TextParam.topMargin = DisplayUtils.toPixels(context,2);  
		item5Text.setLayoutParams(item5TextParam);
		item5Container.setOnClickListener(new SettingsClickListener(this,context));
		
		
		
		LinearLayout more_infover =(LinearLayout)findViewById(R.id.more_infover);
		
		more_infover.setOnClickListener(new RecordClickListener(this,context));
		
		LinearLayout more_ptvgame= (LinearLayout)findViewById(R.id.more_ptvgame);
		// BadgeClickListener receives the badge view as well as this panel.
		more_ptvgame.setOnClickListener(new BadgeClickListener(this, item1Img));
		
		TextView item7Text= (TextView) findViewById(R.id.more_text);
		item7Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,smallTextSize);
		LinearLayout.LayoutParams  item7TextParam=  ( android.widget.LinearLayout.LayoutParams) item7Text.getLayoutParams();
		item7TextParam.topMargin = DisplayUtils.toPixels(context,2);  
		item7Text.setLayoutParams(item7TextParam);
		
		// HideTimerTask runs once, 10000 ms after construction.
		hideTimer.schedule(new HideTimerTask(this), 10000);

	}
	
	private ComponentName getTopActivityComponent(Context cxt) {
		ComponentName componentName = null;
		
		try{
			
			ActivityManager am=(ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo runningTaskInfo=am.getRunningTasks(1).get(0);

			String name = runningTaskInfo.topActivity.getPackageName();
			Map map = DisplayUtils.getComponentMap(cxt);
			componentName = (ComponentName)map.get(name);
			
		}catch(Exception e){e.printStackTrace();}
		
		return componentName;
		
	}
	
	private void sendPanelCommand(String info){
		Intent intent = new Intent(context,MonitorService.class);
	    StringBuilder addBuilder = new StringBuilder();
	    addBuilder.append("7");
	    addBuilder.append("|");
	    addBuilder.append(info);
	    intent.putExtra("grkeys1", addBuilder.toString());
	    context.startService(intent);	
	}
	
	
	/**
	 * hide the panel
	 */
	final void sendCloseCommand(){	
		// Sends "5|", the same command as GameRunningIconView.collapsePanel, but does not touch
		// the stored panel state.
		Intent intent = new Intent(context,MonitorService.class);
	    StringBuilder addBuilder = new StringBuilder();
	    addBuilder.append("5");
	    addBuilder.append("|");
	    intent.putExtra("grkeys1", addBuilder.toString());
	    context.startService(intent);	
	}
	

	

	/**
	 * Timer.cancel also drops the pending HideTimerTask; nulling the field makes later calls do
	 * nothing.
	 */
	public void cancelHideTimer(){
		if(hideTimer != null){
			hideTimer.cancel();
			hideTimer = null;
		}
	}

	/**
	 * Any positive count counts as having items; 0 or a negative count shows the closed artwork
	 * and gray text.
	 */
	public void updateItemCount(int pc){
		if(pc > 0){
			hasItems = true;
			statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.d_grun_item_open));
			statusText.setTextColor(Color.WHITE);
		}else{
			hasItems = false;
			statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.d_grun_item_close));
			statusText.setTextColor(Color.GRAY);
		}
	}
	
	/**
	 * true shows the up arrow, matching the initial state; false shows the down arrow.
	 */
	public void setArrowExpanded(boolean pe){
		if(pe){
			arrowImage.setImageResource(R.drawable.grun_arrow_up);
		}else{
			arrowImage.setImageResource(R.drawable.grun_arrow_down);
		}
	}
}
