/*
 * Declares an empty listener interface that has no methods to implement.
 */
package com.telvitra;

public interface PagerActivity$OnNewNotificationListener
{
	
}
