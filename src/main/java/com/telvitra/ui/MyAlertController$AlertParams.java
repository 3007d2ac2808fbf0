/*
 * Empty public class with no fields or methods.
 */
package com.telvitra.ui;

public class MyAlertController$AlertParams {
}
