/*
 * RelativeLayout counterpart of BaseLinearLayout with the same behaviour. Attach and detach add it
 * to and remove it from BattleFloatViewMgr's listener list and update mIsViewAttached, resume and
 * pause switch between VISIBLE and INVISIBLE, and the remaining hooks are empty for subclasses to
 * fill.
 */
package com.telvitra.battle;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout implements BattleEventListener, com.telvitra.view.BattleEventListener {
    public static String TAG = "BattleContentView";
	
	private Context mCtx = null;
	protected boolean mIsViewAttached = true;
	
	protected BaseRelativeLayout(Context context) {
		super(context);
		mCtx = context;
	}
	
    @Override
    protected void onAttachedToWindow() {
    	BattleFloatViewMgr.getInstance().addBattleEventListener(BaseRelativeLayout.this);
    	mIsViewAttached = true;
    	super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
    	BattleFloatViewMgr.getInstance().removeBattleEventListener(BaseRelativeLayout.this);
    	mIsViewAttached = false;
        super.onDetachedFromWindow();
    }

	@Override
	public void onResume() {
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
	
	/**
	 * Returns false by default; BattleGiftView overrides this to close its window and return true.
	 */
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
