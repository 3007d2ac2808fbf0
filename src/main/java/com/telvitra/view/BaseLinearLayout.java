/*
 * Base LinearLayout for battle views that registers itself with the BattleFloatViewMgr singleton
 * as a battle event listener while attached to a window and unregisters on detach. mIsViewAttached
 * records which of the two happened last. onResume and onPause switch only between VISIBLE and
 * INVISIBLE. The remaining callbacks do nothing here, and onBackPressed returns false.
 */
package com.telvitra.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telvitra.battle.BattleFloatViewMgr;

public class BaseLinearLayout extends LinearLayout implements BattleEventListener {
	public static String TAG = "BattleContentView";
	private Context mCtx;
	/**
	 * Starts true even before the first attach; after that it follows attach and detach.
	 */
	protected boolean mIsViewAttached= true;
	protected BaseLinearLayout(Context context) {
		super(context);
		mCtx = context;
	}

	@Override
	protected void onAttachedToWindow() {
		BattleFloatViewMgr.getInstance().addBattleEventListener(this);
		mIsViewAttached = true;
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		BattleFloatViewMgr.getInstance().removeBattleEventListener(this);
		mIsViewAttached = false;
		super.onDetachedFromWindow();
	}

	public void onResume() {
		// Only INVISIBLE is restored, so a view set to GONE stays GONE across resume.
		if(this.getVisibility()==View.INVISIBLE){
			this.setVisibility(View.VISIBLE);
		}
	}

	public void onPause() {
		if(this.getVisibility()==View.VISIBLE){
			this.setVisibility(View.INVISIBLE);
		}
	}

	public void onDestroy() {
	}


	public boolean onBackPressed() {
		return false;
	}


	public void reduceIGGift() {
	}

	public void addScore() {
	}

	@Override
	public void onRefresh() {
	}
	
}
