/*
 * Integer result codes for message-manager operations, where 0 is success and each other value
 * names a distinct failure or a repeated init or uninit.
 */
package com.telvitra.msg;

public class MsgManagerResult {
	
	public static final int RESULT_SUCCESS 						= 0;
	public static final int RESULT_ALREADY_INITIALIZED 			= 1;
	public static final int RESULT_ALREADY_UNINITIALIZED 		= 2;
	public static final int RESULT_CREATE_IMVIEW_FAILED 		= 3;
	public static final int RESULT_GET_WINDOWMANAGER_FAILED 	= 4;
	public static final int RESULT_INVALID_HOST					= 5;
}
