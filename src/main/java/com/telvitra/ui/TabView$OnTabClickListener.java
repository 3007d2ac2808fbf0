/*
 * Callback that TabView holds for reporting a selected tab index.
 */
package com.telvitra.ui;

public abstract interface TabView$OnTabClickListener
{
  public abstract void onTabClick(int paramInt);
}
