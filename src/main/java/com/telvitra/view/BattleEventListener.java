package com.telvitra.view;

/**
 * BaseLinearLayout and BaseRelativeLayout implement this and register while attached.
 */
public interface BattleEventListener {
	/**
	 * 刷新界面数据
	 */
	void onRefresh();

	/* activity 声明周期监听 */
	void onResume();

	void onPause();

	void onDestroy();

	boolean onBackPressed();

	/* 小游戏 动作监听 */
	/**
	 * 扣除游戏币
	 */
	void reduceIGGift();

	/**
	 * 用于某些情况加分
	 */
	void addScore();
}
