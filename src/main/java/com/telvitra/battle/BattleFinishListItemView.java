/*
 * Lays out one plain list row as three equal-width centered text columns for a name, a score and a
 * status. Values are set after construction through the three setters.
 */
package com.telvitra.battle;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BattleFinishListItemView extends LinearLayout {
	private TextView textName = null;
	private TextView textScore = null;
	private TextView textStatus = null;

	public BattleFinishListItemView(Context context) {
		super(context);

		setOrientation(LinearLayout.HORIZONTAL);

		// Width 0 with weight 1 splits the row evenly; the same params object is shared by all
		// three columns.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		textName = new TextView(context);
		textName.setGravity(Gravity.CENTER);
		textName.setLayoutParams(lp);
		addView(textName);

		textScore = new TextView(context);
		textScore.setGravity(Gravity.CENTER);
		textScore.setLayoutParams(lp);
		addView(textScore);

		textStatus = new TextView(context);
		textStatus.setGravity(Gravity.CENTER);
		textStatus.setLayoutParams(lp);
		addView(textStatus);
	}

	public void setName(String name) {
		textName.setText(name);
	}

	public void setScore(String win) {
		textScore.setText(win);
	}

	/**
	 * Status is shown as its raw number, with no mapping to text.
	 */
	public void setStatus(int status) {
		textStatus.setText(status + "");
	}
	
}
