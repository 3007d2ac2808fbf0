package com.telvitra.ui;

/**
 * Gets the clicked tab's id, 1 to 3; selectTab never calls it.
 */
public abstract interface TopTabView$OnTabChangedListener
{
  public abstract void onTabChanged(int paramInt);
}
