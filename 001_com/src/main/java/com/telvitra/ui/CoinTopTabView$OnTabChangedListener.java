package com.telvitra.ui;

public interface CoinTopTabView$OnTabChangedListener {
    /**
     * tab is always 1 or 2, since selectTab notifies only for those.
     */
    public void onTabChanged(int tab);
}
