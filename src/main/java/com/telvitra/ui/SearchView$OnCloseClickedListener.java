/*
 * Declares the callback that SearchView.close() calls after hiding the panel.
 */
package com.telvitra.ui;

public abstract interface SearchView$OnCloseClickedListener
{
  public abstract void onCloseClicked();
}
