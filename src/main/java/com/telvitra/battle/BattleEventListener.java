/*
 * Lifecycle and back-key callbacks a battle view implements so it can be registered with
 * BattleFloatViewMgr.
 */
package com.telvitra.battle;

public interface BattleEventListener {
    
    boolean onBackPressed();
    
	void onDestroy();
	
	void onResume();
	
	void onPause();
}
