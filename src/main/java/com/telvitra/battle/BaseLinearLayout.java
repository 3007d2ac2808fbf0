/*
 * Base LinearLayout for battle screens. While attached to a window it is registered as a listener
 * with the BattleFloatViewMgr singleton and mIsViewAttached is true. Resume and pause show or hide
 * it, and the other hooks are empty until a subclass overrides them.
 */
package com.telvitra.battle;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class BaseLinearLayout extends LinearLayout implements BattleEventListener, com.telvitra.view.BattleEventListener {
	public static String TAG = "BattleContentView";
	
	private Context mCtx = null;
	protected boolean mIsViewAttached = true;
	
	protected BaseLinearLayout(Context context) {
		super(context);
		mCtx = context;
	}
	
    @Override
    protected void onAttachedToWindow() {
    	BattleFloatViewMgr.getInstance().addBattleEventListener(BaseLinearLayout.this);
    	mIsViewAttached = true;
    	super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
    	BattleFloatViewMgr.getInstance().removeBattleEventListener(BaseLinearLayout.this);
    	mIsViewAttached = false;
        super.onDetachedFromWindow();
    }

	@Override
	public void onResume() {
		// Only INVISIBLE is turned back to VISIBLE, so a view set to GONE stays GONE across resume
		// and pause.
		if(getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPause() {
		if(getVisibility() == View.VISIBLE) {
			setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}

	public void onRefresh() {
	}

	public void reduceIGGift() {
	}

	public void addScore() {
	}
}
