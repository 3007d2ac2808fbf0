/*
 * Builds one row of a battle info list: an avatar with a type badge drawn over it, then name, win,
 * run and status columns, all sized from a 720-pixel-wide design scaled by the width passed in.
 * Callers build the row once and fill it through the setters; most change one column, while
 * setBgColor also swaps in the user's avatar when one is loaded.
 */
package com.telvitra.battle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.UserBattleInfo;

public class BattleInfoListItemView extends LinearLayout{
	private ImageView imageAvatar;
	private ImageView imageType;
	private TextView textName;
	private TextView textWin;
	private TextView textRun;
	private TextView textStatus;
	private Handler mHandler;

	private BattleInfoListItemView(Context context)
	{
		super(context);
	}

	@SuppressWarnings("deprecation")
	public BattleInfoListItemView(Context context, Handler handler, int width)
	{
		this(context);
		mHandler = handler;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout layout = new RelativeLayout(context);
		// Square avatar slot of 76*width/720, so 114 pixels on a 1080-pixel screen.
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(width*76/720, width*76/720);
		layout.setLayoutParams(lpLayout);
		this.addView(layout);

		RelativeLayout layoutImage = new RelativeLayout(context);
		layout.addView(layoutImage);

		imageAvatar = new ImageView(context);
		LinearLayout.LayoutParams lpImageAvatar = new LinearLayout.LayoutParams(width*76/720, width*76/720);
		imageAvatar.setLayoutParams(lpImageAvatar);
		// Default avatar, kept until setBgColor receives a user icon.
		imageAvatar.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/icon_default_76.png")));
		layoutImage.addView(imageAvatar);

		imageType = new ImageView(context);
		LinearLayout.LayoutParams lpImageType = new LinearLayout.LayoutParams(width*70/720, width*45/720);
		imageType.setLayoutParams(lpImageType);
		// Added to the outer layout after the avatar's layout with no position rules, so the badge
		// sits at the top-left corner and draws over the avatar.
		layout.addView(imageType);

		textName = new TextView(context);
		textName.setTextColor(Color.BLACK);
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*30/720);
		LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(width*120/720, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpName.leftMargin = width*25/720;
		textName.setLayoutParams(lpName);
		textName.setGravity(Gravity.CENTER_HORIZONTAL);
		// Long names are cut to a single line ending in an ellipsis.
		textName.setSingleLine(true);
		textName.setEllipsize(TextUtils.TruncateAt.END);
		this.addView(textName);

		textWin = new TextView(context);
		textWin.setTextColor(Color.BLACK);
		textWin.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*30/720);
		LinearLayout.LayoutParams lpWin = new LinearLayout.LayoutParams(width*95/720, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpWin.leftMargin = width*25/720;
		textWin.setLayoutParams(lpWin);
		textWin.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textWin);
		
		textRun = new TextView(context);
		textRun.setTextColor(Color.BLACK);
		textRun.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*30/720);
		LinearLayout.LayoutParams lpRun = new LinearLayout.LayoutParams(width*95/720, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpRun.leftMargin = width*30/720;
		textRun.setLayoutParams(lpRun);
		textRun.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textRun);

		textStatus = new TextView(context);
		textStatus.setTextColor(Color.BLACK);
		textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*30/720);
		LinearLayout.LayoutParams lpStatus = new LinearLayout.LayoutParams(width*90/720, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpStatus.leftMargin = width*25/720;
		textStatus.setLayoutParams(lpStatus);
		textStatus.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textStatus);
	}
	
	/**
	 * A null icon keeps whatever avatar was shown before, which matters for reused rows.
	 */
	public void setBgColor(UserBattleInfo userBattleInfo, int color)
	{
		this.setBackgroundColor(color);
		if(userBattleInfo.userIconBmp != null)
		{
			imageAvatar.setBackgroundDrawable(new BitmapDrawable(userBattleInfo.userIconBmp));
		}
	}
	
	public void setNameType(Bitmap bm)
	{
		imageType.setBackgroundDrawable(new BitmapDrawable(bm));
	}
	
	public void setName(String name)
	{
		// The local user's own name is shown as a fixed label instead; name must not be null.
		if(name.equals(ConfigManager.getUserName()))
		{
			textName.setText("\u6211");
		}
		else
		{
			textName.setText(name);
		}
	}
	
	public void setWin(String win)
	{
		textWin.setText(win);
	}
	
	public void setRun(String run)
	{
		textRun.setText(run);
	}
	
	/**
	 * A turnpk of 1, or a status of 0 or 1, all show the same label; any other status leaves the
	 * previous text unchanged.
	 */
	public void setStatus(int status, int turnpk)
	{
		if(turnpk == 1)
		{
			textStatus.setText("\u51c6\u5907");
		}
		else
		{
			switch (status)
			{
			case 0:
				textStatus.setText("\u51c6\u5907");
				break;
			case 1:
				textStatus.setText("\u51c6\u5907");
				break;
			default:
				break;
			}
		}
	}
}
