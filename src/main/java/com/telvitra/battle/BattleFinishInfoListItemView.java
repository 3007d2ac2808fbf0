/*
 * Builds one row of a result list, holding a stack of images, a name, a score, a win streak and a
 * status or rank. All sizes scale from defWidth against a 720-pixel reference. Callers fill the
 * row through the setters after construction. setName highlights the row when the name matches the
 * stored user name from ConfigManager. setStatus and setRank both write the same text view, so
 * whichever is called last decides what shows.
 */
package com.telvitra.battle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.ConfigManager;

public class BattleFinishInfoListItemView extends RelativeLayout {
	private ImageView imageName = null;
	private ImageView imageAvatar = null;
	private ImageView imageType = null;
	private TextView textName = null;
	private TextView textScore = null;
	private TextView textWinStreak = null;
	private TextView textStatus = null;

	private Handler mHandler;
	private Context mContext;

	private BattleFinishInfoListItemView(Context context) {
		super(context);
	}

	public BattleFinishInfoListItemView(Context context, Handler handler,
			int defWidth) {
		this(context);
		mHandler = handler;
		mContext = context;

		LinearLayout layout = new LinearLayout(context);
		// Row box is 660/720 of defWidth wide and 68/720 tall; defWidth 720 gives 660 x 68 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				defWidth * 660 / 720, defWidth * 68 / 720);

		// Small top margin separates stacked rows.
		lp.topMargin = defWidth * 5 / 720;
		layout.setLayoutParams(lp);
		addView(layout);

		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		// name

		RelativeLayout layoutName = new RelativeLayout(context);
		// Square image cell of 76/720 of defWidth, inset 20/720 from the row's left edge.
		LinearLayout.LayoutParams lpLayoutName = new LinearLayout.LayoutParams(
				defWidth * 76 / 720, defWidth * 76 / 720);
		lpLayoutName.leftMargin = defWidth * 20 / 720;
		layoutName.setLayoutParams(lpLayoutName);
		layout.addView(layoutName);

		// Both images sit at the same origin inside this RelativeLayout, so the avatar, added
		// later, is drawn over the name image.
		RelativeLayout layoutImage = new RelativeLayout(context);
		layoutName.addView(layoutImage);

		imageName = new ImageView(context);
		LinearLayout.LayoutParams lpImageName = new LinearLayout.LayoutParams(
				defWidth * 76 / 720, defWidth * 76 / 720);
		imageName.setLayoutParams(lpImageName);
		layoutImage.addView(imageName);

		imageAvatar = new ImageView(context);
		LinearLayout.LayoutParams lpImageAvatar = new LinearLayout.LayoutParams(
				defWidth * 76 / 720, defWidth * 76 / 720);
		imageAvatar.setLayoutParams(lpImageAvatar);
		layoutImage.addView(imageAvatar);

		// Added to the outer cell after the image stack, so this smaller badge overlays the
		// top-left of both images.
		imageType = new ImageView(context);
		LinearLayout.LayoutParams lpImageType = new LinearLayout.LayoutParams(
				defWidth * 70 / 720, defWidth * 45 / 720);
		imageType.setLayoutParams(lpImageType);
		layoutName.addView(imageType);

		textName = new TextView(context);
		LinearLayout.LayoutParams lpTextName = new LinearLayout.LayoutParams(
				defWidth * 120 / 720, LayoutParams.WRAP_CONTENT);
		lpTextName.leftMargin = defWidth * 2 / 720;
		textName.setLayoutParams(lpTextName);
		textName.setGravity(Gravity.CENTER_HORIZONTAL);
		textName.setTextColor(Color.BLACK);
		// Single line with a trailing ellipsis keeps long names inside the fixed 120/720 width.
		textName.setSingleLine(true);
		textName.setEllipsize(TruncateAt.END);
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				defWidth * 30 / 720);
		layout.addView(textName);

		// score

		textScore = new TextView(context);
		textScore.setGravity(Gravity.CENTER_HORIZONTAL);
		textScore.setTextColor(Color.BLACK);
		textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				defWidth * 30 / 720);
		LinearLayout.LayoutParams lpWin = new LinearLayout.LayoutParams(
				defWidth * 83 / 720, LayoutParams.WRAP_CONTENT);
		lpWin.leftMargin = defWidth * 28 / 720;
		textScore.setLayoutParams(lpWin);
		textScore.setSingleLine(true);
		textScore.setEllipsize(TruncateAt.END);
		layout.addView(textScore);

		// win continuous

		textWinStreak = new TextView(context);
		textWinStreak.setGravity(Gravity.CENTER_HORIZONTAL);
		textWinStreak.setTextColor(Color.BLACK);
		textWinStreak.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				defWidth * 30 / 720);
		LinearLayout.LayoutParams lpWinCont = new LinearLayout.LayoutParams(
				defWidth * 136 / 720, LayoutParams.WRAP_CONTENT);
		lpWinCont.leftMargin = defWidth * 20 / 720;
		textWinStreak.setLayoutParams(lpWinCont);
		layout.addView(textWinStreak);

		// status

		textStatus = new TextView(context);
		textStatus.setGravity(Gravity.CENTER_HORIZONTAL);
		textStatus.setTextColor(Color.BLACK);
		textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, defWidth * 30 / 720);
		LinearLayout.LayoutParams lpStatus = new LinearLayout.LayoutParams(
				defWidth * 90 / 720, LayoutParams.WRAP_CONTENT);
		lpStatus.leftMargin = defWidth * 43 / 720;
		textStatus.setLayoutParams(lpStatus);
		layout.addView(textStatus);
	}

	public void setNameImage(Bitmap bm) {
		imageName.setBackgroundDrawable(new BitmapDrawable(bm));
	}

	public void setNameType(Bitmap bm) {
		imageType.setBackgroundDrawable(new BitmapDrawable(bm));
	}

	public void setName(String name) {

		// name must be non-null because equals is called on it; a match shows a fixed label in
		// place of the name.
		if (name.equals(ConfigManager.getUserName())) {
			textName.setText("我");

			// Highlight background and a shared blue text color mark the current user's row;
			// nothing in this view changes them back afterwards.
			this.setBackgroundColor(0xffa5ffe3);
			
			int color1 = 0xff234caa;
			textName.setTextColor(color1);
			textScore.setTextColor(color1);
			textStatus.setTextColor(color1);
			textWinStreak.setTextColor(color1);

		} else {
			
			textName.setText(name);
		}
		
		
	}

	/**
	 * 3 shows "3连胜"; 0 with a previous streak above 0 shows the broken-streak text; any other
	 * case, including negative values or both zero, shows "---".
	 */
	public void setWinStreak(int winstreak, int lastwinstreak) {
		if (winstreak > 0) {
			textWinStreak.setText(String.format("%d连胜", winstreak));
		} else if (winstreak == 0 && lastwinstreak > 0) {
			textWinStreak.setText("连胜中断");
		} else {
			textWinStreak.setText("---");
		}
	}

	public void setScore(int score) {
		textScore.setText(score + "");
	}

	/**
	 * Only codes -1, 0, 1 and -3 set text; any other code leaves the previous status text
	 * unchanged.
	 */
	public void setStatus(int status) {

		switch (status) {
		case -1:
			textStatus.setText("已逃跑");
			break;
		case 0:
			textStatus.setText("游戏中");
			break;
		case 1:
			textStatus.setText("已结束");
			break;
		case -3:
			textStatus.setText("无效");
			break;
		}
	}

	/**
	 * Ranks above 10000 show the same text as status -1, ranks from 1 to 10000 show the number,
	 * and 0 or negative leaves the text unchanged.
	 */
	public void setRank(int rank) {
		if (rank > 10000) {
			textStatus.setText("已逃跑");
		} else if (rank >= 1) {
			textStatus.setText(rank + "");
		}
	}

}
