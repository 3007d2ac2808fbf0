/*
 * Downloads a user's avatar on its own thread, decodes it as a bitmap, saves it as a JPEG in the
 * avatar directory and broadcasts a done action for each size saved. run builds one request for
 * each needed size and passes it to run1, which writes through avatarFile.
 */
package com.telvitra.battle.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetAvatarThread extends Thread{
	private String userName;
	private Context context;
	private int avatarSize;

	public GetAvatarThread(Context context,String token,String userName,int avatarSize){
		this.context=context;
		this.userName=userName;
		this.avatarSize=avatarSize;
	}

	@Override
	public void run(){
		try {
			String url;
			if(avatarSize==Constant.AVATAR_SIZE_0||avatarSize==Constant.AVATAR_SIZE_1){
				// The base64 payload is 1&token&name&size, with the name URL-encoded first. For
				// size 1, the payload ends with &1.
				url=Constant.GET_AVATAR_URL + CommonUtil.base64Encode("1&"+ ConfigManager.getToken()+"&"+URLEncoder.encode(userName,"UTF-8")+"&"+avatarSize);
				run1(url,avatarSize);
			}else if(avatarSize==Constant.AVATAR_SIZE_2){
				// size 2 fetches both the small and the large avatar
				url=Constant.GET_AVATAR_URL + CommonUtil.base64Encode("1&"+ ConfigManager.getToken()+"&"+URLEncoder.encode(userName,"UTF-8")+"&0");
				// Size 0 is fetched before size 1, so up to two broadcasts go out, one after the
				// other.
				run1(url,0);
				url=Constant.GET_AVATAR_URL + CommonUtil.base64Encode("1&"+ ConfigManager.getToken()+"&"+URLEncoder.encode(userName,"UTF-8")+"&1");
				run1(url,1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		
	}
	public void run1(String url,int size){
		byte[] byteArr = CommonUtil.handleGet3(url, 2);
		// A failed download or undecodable bytes writes no file and sends no broadcast.
		if (byteArr != null) {
			Bitmap bm = BitmapFactory.decodeByteArray(byteArr, 0,byteArr.length);
			if (bm == null) {
				return;
			}
			FileOutputStream out = null;
			try {
				if(size==0){
					out = new FileOutputStream(avatarFile("_size_0"));// 默认将头像保存为jpeg格式
				}else if(size==1){
					out = new FileOutputStream(avatarFile("_size_1"));// 默认将头像保存为jpeg格式
				}
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				if(size==0){
					// The broadcast is sent only after compress returns, so receivers find the
					// file already written.
					context.sendBroadcast(new Intent(Constant.GET_AVATAR_SIZE_0_DONE_ACTION));
				}else if(size==1){
					context.sendBroadcast(new Intent(Constant.GET_AVATAR_SIZE_1_DONE_ACTION));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bm != null) {
					bm.recycle();
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private File avatarFile(String suffix) throws IOException {
		String dir = String.valueOf(CommonUtil.getAvatarDir(context));
		File file = new File(dir + "/" + userName + suffix);
		String base = new File(dir + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		// A name whose resolved path leaves the avatar directory, such as ../x, throws here. That
		// exception is caught at run1's IOException handler, so nothing is saved or broadcast.
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}

}
