/*
 * Builds one room tile: a picture area with a centred user-count text, and the room name
 * underneath, all sized against a 720-wide reference. setRoomStatus chooses the picture from the
 * status and the full flag and reloads it only when one of them changed; setRoomUser writes the
 * count as "cur/max". joinRoom packs the request fields into a base64 query value and runs a
 * JoinRoomThread, which does the GET off the main thread and posts every UI reaction through
 * mHandler. mIsViewAttached is kept current by the attach and detach callbacks and stops those
 * posted toasts once the tile is off screen.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomListItemView extends LinearLayout implements View.OnClickListener {
	/**
	 * Of these ids, only ID_ROOM_IMG and ID_ROOM_NUM are assigned to children in this class.
	 */
	public static final int ID_ROOM_IMG = 10001;
	public static final int ID_ROOM_NUM = 10002;
	public static final int ID_ROOM_STATUS = 10003;
	public static final int ID_ROOM_PASSWD = 10004;
	public static final int ID_ROOM_LIFE = 10005;
	public static final int ID_ROOM_BG = 10006;
	public static final int ID_ROOM_CUR_USER = 10007;
	public static final int ID_ROOM_ID = 10008;

	private Activity mActivity;
	private BattleView mView;
	private Handler mHandler;
	private int maxUser;
	private int curUser;
	private int mRoomId;
	/**
	 * This starts as true, so results that arrive before the first attach are still shown.
	 */
	private boolean mIsViewAttached = true;

	/**
	 * Starting at -1 means the first setRoomStatus call passes the change check unless it passes
	 * status -1 with isFull false.
	 */
	private int mStatus = -1;
	private boolean mIsFull = false;
	private TextView textRoomName;// 房间名称
	private TextView roomText;// 房间详细
	private ImageView mRoomImg;
	private RoomListItemView(Context context) {
		super(context);
	}

	public RoomListItemView(Context context, Activity activity,
			BattleView view, int width, Handler handler) {
		this(context);

		mView = view;
		mActivity = activity;
		mHandler = handler;

		setOnClickListener(this);

		setOrientation(LinearLayout.VERTICAL);

		// 图片
		LayoutParams lp = new LayoutParams(160 * width / 720,
				128 * width / 720);
		lp.topMargin = 56 * width / 720;
		// 18.5 forces double math before truncation, e.g. width 720 gives 18 and width 1080 gives
		// 27.
		lp.leftMargin = (int) (18.5 * width / 720);

		RelativeLayout layoutRoom = new RelativeLayout(context);
		layoutRoom.setId(ID_ROOM_IMG);
		layoutRoom.setLayoutParams(lp);
		addView(layoutRoom);

		mRoomImg = new ImageView(context);
		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRoomImg.setLayoutParams(lpImage);
		layoutRoom.addView(mRoomImg);

		// 详细内容
		roomText = new TextView(context);
		RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpText.bottomMargin = 22 * width / 720;
		roomText.setLayoutParams(lpText);
		roomText.setTextColor(0xffffffff);
		roomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * width / 720);
		// The count stays hidden until setRoomStatus reports status 0.
		roomText.setVisibility(View.INVISIBLE);
		layoutRoom.addView(roomText);

		// 房间名
		LayoutParams roomNamePara = new LayoutParams(160 * width / 720,
				44 * width / 720);
		roomNamePara.topMargin = 3 * width / 720;
		roomNamePara.leftMargin = (int) (18.5 * width / 720);

		textRoomName = new TextView(context);
		textRoomName.setId(ID_ROOM_NUM);
		textRoomName.setTextColor(0xff00ccff);
		textRoomName.setGravity(Gravity.CENTER);
		textRoomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33 * width / 720);
		addView(textRoomName, roomNamePara);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsViewAttached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		mIsViewAttached = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// The click only checks the network and shows an error dialog when it is down; otherwise
		// it does nothing further here.
		if (!CommonUtil.isNetworkAvailable(getContext())) {
			CommonUtil.showNetworkErrorDlg();
		}
	}

	// userdata is the base64 of the '&'-joined request fields
	public void joinRoom(int roomId, int group, String psw) {
		// The fields are joined in a fixed order: "2", token, "join", room id, group, password.
		// For example, room 7, group 1 and password "" give "2&<token>&join&7&1&" before encoding;
		// a null password would be appended as "null".
		String url = "http://www.gameserver.example/app/Room?userdata="
				+ CommonUtil.base64Encode("2&" + ConfigManager.getToken()
						+ "&join&" + roomId + "&" + group + "&" + psw);
		CommonUtil.runHttpReqThread(new JoinRoomThread(url));
	}

	class JoinRoomThread extends Thread {
		private String url;
		public JoinRoomThread(String url) {
			this.url = url;
		}


		@Override
		public void run() {

			// run1 returns the raw response. A null response posts a dialog whose OK closes it and
			// starts a new thread with the same URL, and whose cancel ends the process.
			if (run1() == null) {

				mHandler.post(new Runnable() {

					@Override
					public void run() {

						BattleDialog dialog = BattleFloatViewMgr.getInstance()
								.createDialogWindow(3);
						dialog.setContextText("联网失败，请稍后再试");
						dialog.setOkText("重试");
						dialog.setCancelText("退出游戏");
						dialog.setKDialogListener(new BattleDialog.KDialogListener() {

							@Override
							public void onDialogOkClosed() {
								BattleFloatViewMgr.getInstance()
										.removeDialogWindow();

								CommonUtil
										.runHttpReqThread(new JoinRoomThread(url));

							}

							@Override
							public void onDialogCancelClosed() {
								System.exit(0);
							}
						});

					}
				});
			}
		}

		public String run1() {
			String result = CommonUtil.handleGet(url, 1);

			// The waiting window is removed on the main thread for every outcome, before the
			// response is parsed.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					BattleFloatViewMgr.getInstance().removeWaitingWindow(
							mActivity);
				}

			});

			try {
				if (result != null) {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("result");
					// Result codes map as follows: 0 records "45:2", 22 (room full) records
					// "45:0", 23 (game in progress) records "45:1", 20 and 21 mean the user is
					// already in a game, 5 shows the token error dialog, and anything else shows a
					// generic failure toast.
					if (status == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if ((mIsViewAttached)) {
								}

							}
						});
						CommonUtil.writePoints("enter_room", "45:2");
					} else if (status == 22) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if ((mIsViewAttached)) {
									Toast.makeText(mActivity, "房间已满员，换一个试试",
											Toast.LENGTH_LONG).show();
								}

							}
						});
						CommonUtil.writePoints("enter_room", "45:0");
					} else if (status == 23) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if ((mIsViewAttached)) {
									Toast.makeText(mActivity, "此房间正在游戏中，换一个试试",
											Toast.LENGTH_LONG).show();
								}

							}
						});
						CommonUtil.writePoints("enter_room", "45:1");
					} else if (status == 20 || status == 21) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if ((mIsViewAttached)) {
									Toast.makeText(mActivity, "您已在游戏中，请稍后再进房间",
											Toast.LENGTH_LONG).show();
								}

							}
						});
					} else if (status == 5) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if ((mIsViewAttached)) {
									CommonUtil.showTokenErrDialog();
								}

							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if ((mIsViewAttached)) {

									Toast.makeText(mActivity, "进入房间失败，请再次尝试",
											Toast.LENGTH_LONG).show();
								}

							}
						});
					}
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing "result" key shows the generic failure toast. The
				// non-null result is still returned, so no retry dialog appears.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if ((mIsViewAttached)) {
							Toast.makeText(mActivity, "进入房间失败，请再次尝试",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}

			return result;
		}
	}

	public void setRoomStatus(int status, boolean isFull) {
		// For status 0, a full room uses the waiting picture and any other room the finish
		// picture, and both show the count. Status 1 uses the battling picture and hides the
		// count. Other statuses are still stored but select no image path.
		if (mStatus != status || mIsFull != isFull) {
			mStatus = status;
			mIsFull = isFull;

			String text = "";
			if (status == 0) {
				if (isFull) {
					text = "/res/raw/waiting_room.png";
					roomText.setVisibility(View.VISIBLE);
				} else {
					text = "/res/raw/finish_room.png";
					roomText.setVisibility(View.VISIBLE);
				}
			} else if (status == 1) {
				text = "/res/raw/battling_room.png";
				roomText.setVisibility(View.INVISIBLE);
			}

			Bitmap bmp = CommonUtil.getBitmap(this, text);
			mRoomImg.setImageBitmap(bmp);
		}
	}

	public void setRoomId(int roomId) {
		mRoomId = roomId;
	}

	public void setRoomName(String roomNmae) {
		textRoomName.setText(roomNmae);
	}
	
	/**
	 * For example, curUser 3 and maxUser 4 produce "3/4"; whether the text is visible depends on
	 * setRoomStatus.
	 */
	public void setRoomUser(int maxUser, int curUser) {
		this.maxUser = maxUser;
		this.curUser = curUser;
		roomText.setText(curUser + "/" + maxUser);
	}
}
