/*
 * Shared constants for the message module: the schema version that DBHelper uses, server
 * endpoints, and integer codes for message type, message status, scope and avatar size.
 */
package com.telvitra.msg.util;

public class Constant {
  /**
   * DBHelper passes this value to SQLiteOpenHelper as the database version, so raising it runs
   * onUpgrade, which drops and recreates both tables and loses the stored messages and avatars.
   */
  public static final int VERSION = 1;
  public static final String MSG_DB_URI             = "content://MSG_DB_URI";
  /**
   * The GET endpoints end in "?userdata=", so callers append the parameter value directly to the
   * string.
   */
  public static final String MSG_URL                = "http://www.gamehub.example/app/Message?userdata=";
  public static final String UPLOAD_POST_URL        = "http://www.gamehub.example/app/upload";
  public static final String MSG_POST_URL           = "http://www.gamehub.example/app/Message";
  public static final String GET_AVATAR_URL			= "http://www.gamehub.example/app/GetAvatar?userdata=";
  
  /**
   * The type, status and scope codes are small integers, which matches the INTEGER type and status
   * columns in DBHelper's message table.
   */
  public static final int MSG_TYPE_TEXT             = 0;
  public static final int MSG_TYPE_IMAGE            = 1;
  
  public static final int MSG_STATUS_NORMAL         = 0;
  public static final int MSG_STATUS_ERROR          = 1;
  public static final int MSG_STATUS_TEMP           = 2;
  
  public static final int SCOPE_TELVITRA           = 0;
  public static final int SCOPE_HALL                = 1;
  public static final int SCOPE_ROOM                = 2;
  public static final int SCOPE_USER                = 3;
  
  /**
   * Fetch sizes are counts of messages.
   */
  public static final int MSG_FETCH_NUM_FROM_DB     = 100;
  public static final int MSG_DEFAULT_FETCH_NUM     = 20;
  public static final long MSG_DEFAULT_FETCH_PERIOD = 3000L;
  
  public static final int AVATAR_SIZE_0             = 0;
  public static final int AVATAR_SIZE_1             = 1;
  public static final int AVATAR_SIZE_2             = 2;
  
  public static final int AVATAR_ROUND_160          = 25;
  public static final int AVATAR_ROUND_76           = 10;
  
  public static final String MSG_GET_AVATAR_DONE_ACTION = "MSG_GET_AVATAR_DONE_ACTION";
}
