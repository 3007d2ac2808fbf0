/*
 * Carries the profile fields a login helper fills for the login listener; it has only setters and
 * toString, so values are read back through toString.
 */
package com.telvitra.socialize;

public class SocialUser {
	private String openId;// user id
	private String type;
	private String nickname;// nick name;
	private String sex;// 1:man or 2:woman
	private String headPic;// head picture url

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setHeadPic(String headPic) {
		this.headPic=headPic;
	}

	@Override
	public String toString() {
		return "id-->" + openId + ":type-->" + type + ":nickname-->" + nickname + ":sex-->" + sex+":headpic-->"+headPic;
	}
}
