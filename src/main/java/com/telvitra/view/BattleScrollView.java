package com.telvitra.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The scrolling body of the battle hall and the finish screen.
 */
public class BattleScrollView extends ScrollView {
	public BattleScrollView(Context context) {
		super(context);
	}
}
