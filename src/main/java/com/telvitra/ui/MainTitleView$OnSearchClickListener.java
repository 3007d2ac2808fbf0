/*
 * Callback raised when the search box in the title bar is tapped.
 */
package com.telvitra.ui;

public interface MainTitleView$OnSearchClickListener {
	void onSearchClick();
}
