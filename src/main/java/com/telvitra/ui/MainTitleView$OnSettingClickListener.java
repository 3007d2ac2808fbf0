/*
 * Callback raised when the title bar's content area or setting button is tapped.
 */
package com.telvitra.ui;

public interface MainTitleView$OnSettingClickListener {
	void onSettingClick();
}
