/*
 * Builds a ranking panel in code: a title bar whose back button asks BattleFloatViewMgr to remove
 * this window, a header row, a ListView of ranked users, and a bottom row with the current user's
 * avatar and a summary text. Attaching the view shows a waiting window and starts
 * GetScoreRankThread. That thread fetches the ranking over HTTP, removes the waiting window, and
 * posts the summary text and the list to the UI through the supplied Handler. The same worker then
 * fetches each listed user's avatar in turn with GetRankingAvatar and posts each result into
 * RankingAdapter's bitmap list by position. Posted UI changes are skipped once mIsViewAttached
 * turns false on detach, which is also when the avatar broadcast receiver is unregistered.
 */
package com.telvitra.battle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.GetAvatarThread;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Desc: 战绩排行榜视图
 */
public class BattleScoreRankingView extends LinearLayout{

	/**
	 * View ids used as RelativeLayout anchors: the summary text sits right of ID_IMAGE_ICON and
	 * the list sits above ID_LAYOUT_BOTTOM.
	 */
	public static final int ID_IMAGE_ICON  = 0x6F;
	public static final int ID_LAYOUT_BOTTOM = 0x70;

	private TextView text;
	private ImageView imageIcon;
	private Handler mHandler;
	private int mWidth;
	private RankingAdapter adapter;
	/**
	 * Starts true and is cleared in onDetachedFromWindow; every Runnable posted by the worker
	 * classes checks it before touching views or the adapter.
	 */
	private boolean mIsViewAttached = true;
	
	/**
	 * Used only as the this(context) target of the public constructor, so every instance gets a
	 * Handler and a width.
	 */
	private BattleScoreRankingView(Context context){
		super(context);
	}

	/**
	 * Every dimension is width * n / 720, so n is the size on a 720-wide layout; for width 1080
	 * the title height is 1080 * 94 / 720 = 141. Worker threads post view updates through handler,
	 * so it has to run on the UI thread's looper.
	 */
	public BattleScoreRankingView(Context context,Handler handler,int width) {
		this(context);
		mWidth = width;
		mHandler = handler;
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		//标题栏
		BattleTitleView titleView = new BattleTitleView(context, width * 94 / 720);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width * 94 / 720);
		titleView.setLayoutParams(lpTitle);
		// This nine-patch becomes the background of the whole panel, not of the title bar.
		Drawable bg = CommonUtil.getNinePatchDrawable(titleView, "/res/raw/setting_bg.9.png");
		this.setBackgroundDrawable(bg);
		Bitmap bmNormal = CommonUtil.getBitmap(titleView, "/res/raw/title_back_normal.png");
		Bitmap bmPressed = CommonUtil.getBitmap(titleView, "/res/raw/title_back_pressed.png");
		// Clicking the title bar's left view removes this ranking window via BattleFloatViewMgr.
		titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(), bmNormal, bmPressed) {
			@Override
			void handleClick() {
				BattleFloatViewMgr.getInstance().removeBattleScoreRankingWindow(getContext());
			}
		});
		this.addView(titleView);
		
		//最佳战绩标题
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(width * 524 / 720, width * 94 / 720);
		lpImage.topMargin = width * 13 / 720;
		image.setLayoutParams(lpImage);
		Bitmap bmImage = CommonUtil.getBitmap(titleView, "/res/raw/icon_ranking_flappy_title.png");
		image.setBackgroundDrawable(new BitmapDrawable(bmImage));
		this.addView(image);
		
		// Header row whose three captions are placed by left margins of 80, 150 and 220 units.
		// Each margin is measured from the previous caption's right edge, because they are
		// WRAP_CONTENT children of a horizontal LinearLayout.
		LinearLayout layoutTitle = new LinearLayout(context);
		LinearLayout.LayoutParams lpLayoutTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpLayoutTitle.topMargin = width * 28 / 720;
		layoutTitle.setLayoutParams(lpLayoutTitle);
		layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(layoutTitle);
		
		TextView textRanking = new TextView(context);
		LinearLayout.LayoutParams lpRanking = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpRanking.leftMargin = width * 80 / 720;
		textRanking.setLayoutParams(lpRanking);
		textRanking.setText("排名");
		textRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX,  width * 30 / 720);
		textRanking.setTextColor(0xFF30B5EE);
		layoutTitle.addView(textRanking);
		
		TextView textName = new TextView(context);
		LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpName.leftMargin = width * 150 / 720;
		textName.setLayoutParams(lpName);
		textName.setText("用户名");
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX,  width * 30 / 720);
		textName.setTextColor(0xFF30B5EE);
		layoutTitle.addView(textName);
		
		TextView textScore = new TextView(context);
		LinearLayout.LayoutParams lpScore = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpScore.leftMargin = width * 220 / 720;
		textScore.setLayoutParams(lpScore);
		textScore.setText("战绩");
		textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX,  width * 30 / 720);
		textScore.setTextColor(0xFF30B5EE);
		layoutTitle.addView(textScore);
		
		// Fills the rest of the panel; the bottom row is added first so the list can be laid out
		// ABOVE it by id.
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lpLayout);
		this.addView(layout);
		
		// Bottom row, pinned to the parent's bottom with a 100-unit margin, holding the avatar and
		// the summary text.
		RelativeLayout layoutBottom = new RelativeLayout(context);
		layoutBottom.setId(ID_LAYOUT_BOTTOM);
		RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);    
		lpBottom.bottomMargin = width * 100 / 720;
		lpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
		lpBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutBottom.setLayoutParams(lpBottom);
		layout.addView(layoutBottom);
		
		//广播接收器
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(context)
						+ "/" + ConfigManager.getUserName() + "_size_0",false);
				if (bmAvatar != null) {
					imageIcon.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bmAvatar,10)));
				}
			}
		};
		// Registration happens here and the only unregistration is in onDetachedFromWindow.
		context.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));
				
		imageIcon = new ImageView(context);
		imageIcon.setId(ID_IMAGE_ICON);
		RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(width * 100 / 720, width * 100 / 720);
		lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		imageIcon.setLayoutParams(lpIcon);
		// Default icon shown until an avatar bitmap is loaded.
		Bitmap bmIcon = CommonUtil.getBitmap(titleView, "/res/raw/icon_default_76.png");
		imageIcon.setBackgroundDrawable(new BitmapDrawable(bmIcon));
		
		// Tries the cached avatar file first and starts a GetAvatarThread request only when it is
		// missing; the receiver above reloads the same file whenever its broadcast arrives.
		Bitmap bmAvatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(context)
				+ "/" + ConfigManager.getUserName() + "_size_0", true);
		if (bmAvatar != null) {						
			imageIcon.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bmAvatar,10)));			
		}else{
			CommonUtil.runHttpReqThread(new GetAvatarThread(context, ConfigManager.getToken(),ConfigManager.getUserName(),2));
		}
		
		layoutBottom.addView(imageIcon);
		
		text = new TextView(context);
		RelativeLayout.LayoutParams lpLayoutText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);    
		lpLayoutText.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE_ICON);
		lpLayoutText.addRule(RelativeLayout.CENTER_VERTICAL);
		lpLayoutText.leftMargin = width * 20/720;
		text.setLayoutParams(lpLayoutText);
		text.setTextColor(0xFF30B5EE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,  width * 30 / 720);
		layoutBottom.addView(text);
		
		// The list fills the space above the bottom row, with 15-unit side margins.
		ListView listRanking = new ListView(context);
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);    
		lpList.addRule(RelativeLayout.ABOVE, ID_LAYOUT_BOTTOM);
		lpList.bottomMargin = width * 45 / 720;
		lpList.topMargin = width * 12 / 720;
		lpList.leftMargin = width * 15 / 720;
		lpList.rightMargin = width * 15 / 720;
		listRanking.setLayoutParams(lpList);
		// The selector drawable comes from a bundled bitmap instead of the platform default.
		listRanking.setSelector(new BitmapDrawable(CommonUtil.getBitmap(titleView, "/res/raw/bg_transparent.png")));
		layout.addView(listRanking);
		adapter = new RankingAdapter();
		listRanking.setAdapter(adapter);
	}

	/**
	 * Created and registered in the constructor, unregistered on detach.
	 */
	private BroadcastReceiver mReceiver;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BattleFloatViewMgr.getInstance().createWaitingWindow();
		getScoreRank();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared first so any Runnable still queued on mHandler does nothing.
		mIsViewAttached = false;
		getContext().unregisterReceiver(mReceiver);
		super.onDetachedFromWindow();
	}

	/**
	 * The payload "2&<token>&getscorerank&45" is base64-encoded by CommonUtil and sent as the
	 * userdata query parameter; the request runs on a separate thread via runHttpReqThread.
	 */
	public void getScoreRank(){
		String url = ""
				+ "http://www.battlehub.example/app/Room?userdata="
				+ CommonUtil.base64Encode("2&"
						+ ConfigManager.getToken()
						+ "&getscorerank&"
						+ "45");
		CommonUtil.runHttpReqThread(new GetScoreRankThread(url));
	}
	
	/**
	 * Worker for the ranking request. When result is 0, the reply must also hold highestscore,
	 * ahead, rank and a data array of username/highestscore/ahead objects; a missing key throws
	 * JSONException, which shows the failure text.
	 */
	class GetScoreRankThread extends Thread{
		private String url;
		
		public GetScoreRankThread(String url) {
			this.url = url;
		}
		
		@Override
		public void run() {
			
			// Blocking GET. A null str skips all parsing, so only the waiting-window removal below
			// happens.
			String str = CommonUtil.handleGet(url, 2);
			
			// Posted before parsing so the waiting window is removed on every path, including JSON
			// errors and unknown result codes.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					BattleFloatViewMgr.getInstance().removeWaitingWindow(getContext());
				}
			});
			
			try {
				if (str != null) {
					JSONObject json = new JSONObject(str);
					int result = json.getInt("result");
					// Only result 0 fills the panel and 5 shows the token error dialog; any other
					// code leaves the panel unchanged.
					if (result == 0) {
						// Kept in fields of this thread object so the Runnables posted below can
						// read them.
						highestScore = json.getInt("highestscore");
						ahead = json.getString("ahead");
						rank = json.getInt("rank");

						JSONArray array = json.getJSONArray("data");
						final ArrayList<RankingInfo> rankingList = new ArrayList<RankingInfo>();
						for (int i = 0; i < array.length(); i++) {
							RankingInfo info = new RankingInfo();
							JSONObject obj = array.getJSONObject(i);
							info.userName = obj.getString("username");
							info.highestScore = obj.getInt("highestscore");
							// A row's rank is its index in the data array plus one, not a server
							// field, so the array must arrive in rank order.
							info.rank = i + 1;
							info.ahead = obj.getString("ahead");
							rankingList.add(info);
						}
						// A zero best score shows only the not-ranked message, whatever the rank
						// is.
						if (highestScore == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (mIsViewAttached) {
										text.setText("您的战绩为0\n没有进入排行榜\n还需多多努力哦~");
									}
								}
							});
						} else {
							// Rank 1 uses the text ending with the champion line and 36-unit
							// spans. Other ranks add the ahead percentage and use 30-unit spans
							// for rank and score.
							if (rank == 1) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (mIsViewAttached) {
											String str = "我的排名是第"
													+ rank
													+ "名\n最高战绩为"
													+ highestScore
													+ "\n已称霸全雄";

											SpannableString rankStr = new SpannableString(str);
											// Index 6 is the length of the prefix 我的排名是第, so the
											// span starts at the rank digits and ends at the last
											// 名, the one right after them. For rank 12 the span is
											// [6, 8).
											rankStr.setSpan(
													new ForegroundColorSpan(0xFF72351E),
													6,
													rankStr.toString().lastIndexOf("名"),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(
													new AbsoluteSizeSpan(mWidth * 36 / 720),
													6,
													rankStr.toString().lastIndexOf("名"),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											// 最高战绩为 is five characters, so +5 lands on the first
											// score digit. The span runs up to 已称霸全雄, so it also
											// covers the newline before it.
											rankStr.setSpan(
													new ForegroundColorSpan(0xFF72351E),
													rankStr.toString().indexOf(
															"最高战绩为") + 5,
													rankStr.toString().lastIndexOf("已称霸全雄") ,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(
													new AbsoluteSizeSpan(mWidth * 36 / 720),
													rankStr.toString().indexOf(
															"最高战绩为") + 5,
													rankStr.toString().lastIndexOf("已称霸全雄"),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											text.setText(rankStr);
										}
									}
								});
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (mIsViewAttached) {
											String str = "我的排名是第"
													+ rank
													+ "名\n最高战绩为"
													+ highestScore
													+ "\n领先"
													+ ahead
													+ "%的玩家";

											SpannableString rankStr = new SpannableString(str);
											rankStr.setSpan(
													new ForegroundColorSpan(0xFF72351E),
													6,
													rankStr.toString().lastIndexOf("名"),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(
													new AbsoluteSizeSpan(mWidth * 30 / 720),
													6,
													rankStr.toString().lastIndexOf("名"),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											rankStr.setSpan(
													new ForegroundColorSpan(0xFF72351E),
													rankStr.toString().indexOf(
															"最高战绩为") + 5,
													rankStr.toString().lastIndexOf("领先") ,
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(
													new AbsoluteSizeSpan(mWidth * 30 / 720),
													rankStr.toString().indexOf(
															"最高战绩为") + 5,
													rankStr.toString().lastIndexOf("领先"),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											// 领先 is two characters, so the span starts at the
											// ahead value and ends before 的玩家, covering the value
											// and the % sign. For ahead "85" this styles "85%" in
											// its own colour at 36 units.
											rankStr.setSpan(
													new ForegroundColorSpan(0xFFAD9E49),
													rankStr.toString().indexOf("领先") + 2,
													rankStr.toString().lastIndexOf("的玩家"),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											rankStr.setSpan(
													new AbsoluteSizeSpan(mWidth * 36 / 720),
													rankStr.toString().indexOf("领先") + 2,
													rankStr.toString().lastIndexOf("的玩家"),
													Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

											text.setText(rankStr);
										}
									}
								});
							}
						}
						// Posted after the summary text and before any avatar result. Runnables
						// posted to one Handler from one thread run in posting order, so
						// setRankingList has sized bmList before any GetRankingAvatar post calls
						// bmList.set(pos).
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mIsViewAttached) {
									adapter.setRankingList(rankingList);
									adapter.notifyDataSetChanged();
								}
							}
						});
						// Avatars are fetched one after another on this worker thread, each with a
						// blocking call; pos ties each result to the row at the same index.
						if (rankingList != null && rankingList.size() > 0) {
							for (int i = 0; i < rankingList.size(); i++) {
								new GetRankingAvatar(rankingList.get(i).userName, i).get();
							}
						}

					} else if (result == 5) {
						// Result 5 shows the token error dialog instead of any ranking.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mIsViewAttached) {
									CommonUtil.showTokenErrDialog();
								}
							}
						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Every JSON read happens before the summary and list posts. On this path, only
				// the waiting-window removal has been posted, and the list keeps its previous
				// contents.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mIsViewAttached) {
							text.setText("获取排行榜失败");
						}
					}
				});
			}
		}

		/**
		 * Written on the worker thread and read in the posted Runnables on the UI thread.
		 */
		private int rank;
		private int highestScore;
		private String ahead;
		
	}
	
	/**
	 * Adapter over two parallel lists matched by index: rankingList rows and bmList avatars.
	 */
	class RankingAdapter extends BaseAdapter{
		private ArrayList<RankingInfo> rankingList = new ArrayList<RankingInfo>();
		private ArrayList<Bitmap> bmList = new ArrayList<Bitmap>();
		public RankingAdapter() {
		}
		
		/**
		 * Keeps the given list by reference and appends one null per entry to bmList, so
		 * GetRankingAvatar has a slot to set at each position. A null slot is drawn with the
		 * default icon.
		 */
		public void setRankingList(ArrayList<RankingInfo> rankingList){
			this.rankingList = rankingList;
			for (int i = 0; i < rankingList.size(); i++) {
				bmList.add(null) ;
			}
		}
		
		/**
		 * getBmList hands out the list by reference, so GetRankingAvatar edits the adapter's own
		 * list and setBmList stores that same object back.
		 */
		public void setBmList(ArrayList<Bitmap> bmList) {
			this.bmList = bmList;
		}
		public ArrayList<Bitmap> getBmList() {
			return bmList;
		}
		
		@Override
		public int getCount() {
			return rankingList.size();
		}

		@Override
		public Object getItem(int position) {
			return rankingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new RankingListItemView(getContext(), mWidth);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mWidth * 100 / 800);
				convertView.setLayoutParams(lp);
			}
			
			RankingListItemView view = (RankingListItemView)convertView;
			
			RankingInfo info = rankingList.get(position);
			
			view.setName(info.userName);
			view.setScore(info.highestScore + "");
			// Positions 0 to 2 get medal images. Later rows show position + 1 as text, so row 3
			// shows 4.
			if (position == 0) {
				Bitmap bm = CommonUtil.getBitmap(convertView, "/res/raw/icon_ranking_1.png");
				view.setImage(bm);
			}else if (position == 1) {
				Bitmap bm = CommonUtil.getBitmap(convertView, "/res/raw/icon_ranking_2.png");
				view.setImage(bm);
			}else if (position == 2) {
				Bitmap bm = CommonUtil.getBitmap(convertView, "/res/raw/icon_ranking_3.png");
				view.setImage(bm);
			}else {
				view.setTextRank(position + 1);
			}
			
			// bmList needs at least getCount() entries, which setRankingList provides.
			Bitmap bm = bmList.get(position);
			if (bm != null) {
				view.setImageName(bm);
			}else {
				Bitmap bmp = CommonUtil.getBitmap(convertView, "/res/raw/icon_default_76.png");
				view.setImageName(bmp);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Fetches one listed user's avatar synchronously on the calling worker thread and posts it
	 * into the adapter at pos.
	 */
	class GetRankingAvatar {
		private String userName;
		private int pos;
		private Bitmap bm;

		public GetRankingAvatar(String userName, int pos) {
			this.userName = userName;
			this.pos = pos;
		}

		public void get() {
			// The username is URL-encoded as UTF-8 before being joined into the 1&<token>&<name>&0
			// payload, which is then base64-encoded.
			String url = null;
			try {
				url = "http://www.battlehub.example/app/GetAvatar?userdata="
						+ CommonUtil.base64Encode("1&" + ConfigManager.getToken() 
								+ "&" + URLEncoder.encode(userName, "UTF-8") + "&0");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Blocking byte download; a null result leaves the row on the default icon.
			byte[] result = CommonUtil.handleGet3(url,2);
			if (result != null) {
				// decodeByteArray returns null for bytes it cannot decode; that null is stored in
				// the slot, and the default icon stays. bm is a field so the posted Runnable can
				// read it.
				bm = BitmapFactory.decodeByteArray(result, 0, result.length);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// After detach this does nothing. Otherwise it replaces slot pos and
						// redraws the list.
						if (mIsViewAttached) {
							ArrayList<Bitmap> bmList = adapter.getBmList();
							bmList.set(pos, bm);
							adapter.setBmList(bmList);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}

	}
}
