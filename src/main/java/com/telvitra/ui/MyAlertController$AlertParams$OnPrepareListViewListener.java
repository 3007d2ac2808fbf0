/*
 * Empty interface with no methods, so it adds no behavior.
 */
package com.telvitra.ui;

public interface MyAlertController$AlertParams$OnPrepareListViewListener {
}
