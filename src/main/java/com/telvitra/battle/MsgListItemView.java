/*
 * Lays out one chat line as a horizontal row: "name 说:" followed by the message text, both in
 * black. The public constructor builds the two TextViews and derives a pixel font size from a
 * width. setSender and setContent fill in the text and apply that size each time they are called.
 */
package com.telvitra.battle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MsgListItemView extends LinearLayout {
	
	private int textSize;
	private TextView textSender;
	private TextView textContent;
	
	/**
	 * Private so that every instance goes through the width-based constructor.
	 */
	private MsgListItemView(Context context) {
		super(context);
	}
	
	public MsgListItemView(Context context, int width){
		this(context);
		// 30 px of text per 800 px of width, using integer division. For example, a width of 1080
		// gives 32400 / 800 = 40.
		textSize = width * 30 / 800; 
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setPadding(10, 0, 10, 10);
		textSender = new TextView(context);		
		textSender.setPadding(0, 0, 10, 0);
		textSender.setTextColor(Color.BLACK);
		textContent = new TextView(context);
		textContent.setTextColor(Color.BLACK);		
		this.addView(textSender);
		this.addView(textContent);
	}
	
	public void setSender(String userName){
		textSender.setText(userName + " 说:");
		textSender.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	public void setContent(String content){
		textContent.setText(content);
		textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
}
