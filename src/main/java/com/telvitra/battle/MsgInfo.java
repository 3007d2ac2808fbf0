/*
 * Describes one chat message with its ids, sender, receiver, text, avatar bitmap, status and type,
 * and is declared Serializable with a fixed serialVersionUID.
 */
package com.telvitra.battle;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MsgInfo implements Serializable {
	private static final long serialVersionUID = -6545781787014996009L;

	public int msgId;
	public String sender;
	public String recver;
	public String content;
	public Bitmap avatar;  //头像
	public int status; //消息状态
	public int type; //消息类型
	public long localId; //消息本地Id

}
