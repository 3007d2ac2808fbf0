package com.telvitra.common.listener;

/**
 * Paged loading; page starts at 1 on a pull-down refresh and grows as the list is scrolled to its end.
 */
public interface OnRefreshPageListener {
    void onRefresh(int page);
}
