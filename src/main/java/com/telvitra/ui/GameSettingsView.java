/*
 * Builds a vertical message box for an Activity. Modes 3, 5, 6 and 7 call buildButtons, which adds
 * a title image and a container holding two styled text buttons; any other mode leaves the view
 * empty. The same mode value chooses the title artwork and the button labels, and both button
 * listeners receive this view and the Activity.
 */
package com.telvitra.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;

public class GameSettingsView extends LinearLayout{

	private ImageView titleImage;
	
	Handler handler = new Handler();
	
	/**
	 * The default of 5 is always replaced by the constructor's pvm argument.
	 */
	private int mode = 5;
	int menuType ;
	public GameSettingsView(Activity context,int pm,int pvm) {
		super(context);
	
		mode = pvm;
		menuType = pm;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		// For modes 3, 5, 6 and 7 a background color is set, and buildButtons replaces it with the
		// msg_box_bg drawable.
		if(mode == 3){
			setBackgroundColor(0xff71c5cf);
		}else if(mode == 5){			
			setBackgroundColor(0xff71c5cf);
		}else if(mode == 6){
			setBackgroundColor(0xff71c5cf);			
		}else if(mode == 7){
			setBackgroundColor(0xff71c5cf);
		}

		if(pvm == 3 || pvm == 5 || pvm == 6 || pvm == 7){
			buildButtons(context,pvm);
		} 
	}

	
	/**
	 * Title artwork is set only for modes 5 and 6. Button labels are set for 5, 6 and 7, with 6
	 * and 7 sharing one pair, so mode 3 gets neither artwork nor labels.
	 */
	private void buildButtons(final Activity context,final int pmsgType){
		
		this.setBackgroundResource(R.drawable.msg_box_bg);
		
		LinearLayout titleContainer = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.VERTICAL);
		
		titleImage = new ImageView(context);		
		LinearLayout.LayoutParams tiParams = new LinearLayout.LayoutParams
		(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		// Spacing is in design units through DisplayUtils: 98 above the title, 178 above the
		// buttons and 98 between them. Each button is 477×167 with a text size of 80.
		tiParams.topMargin = DisplayUtils.toPixels(context,98);
		titleImage.setLayoutParams(tiParams);
		
		if(pmsgType == 5){
			titleImage.setBackgroundResource(2130837526);			
		}else if(pmsgType == 6){
			titleImage.setBackgroundResource(2130837527);
		}
		
		this.addView(titleImage);
		
		
		
		LinearLayout.LayoutParams lllparams = new LinearLayout.LayoutParams
			( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		
		lllparams.topMargin = DisplayUtils.toPixels(context,178);
		titleContainer.setLayoutParams(lllparams);
		
		this.addView(titleContainer);
		
		TextView okTextView = new TextView(context);
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams
		(DisplayUtils.toPixels(context,477),DisplayUtils.toPixels(context,167));
		okTextView.setLayoutParams(okParams);
		okTextView.setBackgroundResource(R.drawable.msg_box_btn_left_s);
		
		if(pmsgType == 5){
			okTextView.setText(2131296898);
		}else if(pmsgType == 6){
			okTextView.setText(2131296901);
		}else if(pmsgType == 7){
			okTextView.setText(2131296901);
		}
		
		okTextView.setTextColor(Color.WHITE);
		okTextView.setGravity(Gravity.CENTER);		
		okTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,DisplayUtils.toTextSize(context,80));
		// Both buttons share one style: white centered text with a black shadow of radius 1 offset
		// by (2, 4), drawn fake bold.
		okTextView.setShadowLayer((float)1, (float)2, (float)4,Color.BLACK);
		okTextView.getPaint().setFakeBoldText(true);
		
		titleContainer.addView(okTextView);
		
		// The OK listener, and the cancel listener below, each receive this view and the Activity.
		okTextView.setOnClickListener(new SettingsOkClickListener(this,context));
		
		
		TextView cancelTextView = new TextView(context);
		LinearLayout.LayoutParams cancelParams= new LinearLayout.LayoutParams
		(DisplayUtils.toPixels(context,477),DisplayUtils.toPixels(context,167));
		
		cancelParams.topMargin= DisplayUtils.toPixels(context,98);
		
		cancelTextView.setLayoutParams(cancelParams);
		cancelTextView.setBackgroundResource(R.drawable.msg_box_btn_right_s);
		
		cancelTextView.setTextColor(Color.WHITE);
		cancelTextView.setGravity(Gravity.CENTER);
		
		cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,DisplayUtils.toTextSize(context,80));
		if(pmsgType == 5){
			cancelTextView.setText(2131296899);
		}else if(pmsgType == 6){
			cancelTextView.setText(2131296900);
		}else if(pmsgType == 7){
			cancelTextView.setText(2131296900);
		}
		cancelTextView.setShadowLayer((float)1, (float)2, (float)4,Color.BLACK);
		cancelTextView.getPaint().setFakeBoldText(true);
		
		titleContainer.addView(cancelTextView);
		
		cancelTextView.setOnClickListener(new SettingsCancelClickListener(this,context));

	}


	
	
	
	
	
}
