/*
 * Builds a full-window ranking screen for a battle game: a title bar with a back button, a banner,
 * a header row and a list of players with their win rates, above a row showing the user's own
 * avatar and summary. The constructor builds the view tree and registers a receiver for avatar
 * updates. Attaching the view shows a waiting window and starts GetWinRankThread. That thread
 * fetches JSON, parses the user's own stats and the ranked list, posts UI updates through
 * mHandler, and then fetches each listed player's avatar one by one. Every posted UI update checks
 * mIsViewAttached first, so a response that arrives after detach changes nothing.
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
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All sizes in this view are scaled from a 720-pixel-wide design by multiplying by width / 720;
 * for example, a width of 1080 gives a title height of 1080 * 94 / 720 = 141.
 */
public class BattleWinRankingView extends LinearLayout {
	// 对战游戏的gameid
	private int mGameId = 45;

	/**
	 * These ids are set on views inside a RelativeLayout so sibling rules can point at them: the
	 * name text sits RIGHT_OF the icon, and the list sits ABOVE the bottom row.
	 */
	public static final int ID_IMAGE_ICON = 121;
	public static final int ID_LAYOUT_BOTTOM = 122;
	private int mWidth;
	private ImageView imageIcon;
	private ImageView image;
	private TextView text;
	
	private RankingAdapter adapter;
	private Handler mHandler;
	
	
	/**
	 * Used only as the first step of the public constructor, which then sets every field.
	 */
	private BattleWinRankingView(Context context) {
		super(context);	
	}

	
	/**
	 * Starts true and is cleared in onDetachedFromWindow; every runnable posted from a worker
	 * returns early when it is false, so no view is updated after detach.
	 */
	private boolean mIsViewAttached = true;

	/**
	 * The width must be the window width in pixels, because every margin, text size and view size
	 * is derived from it.
	 */
	public BattleWinRankingView(Context context, Handler handler, int width) {
		this(context);
		mWidth = width;
		mHandler = handler;
		
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		int titleViewHeight = width * 94 / 720;
		
		BattleTitleView titleView = new BattleTitleView(context, titleViewHeight);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleViewHeight);
		titleView.setLayoutParams(lpTitle);
		
		// The nine-patch background and the other bitmaps below are loaded through titleView from
		// paths under /res/raw.
		Drawable npDrawable = CommonUtil.getNinePatchDrawable(titleView, "/res/raw/setting_bg.9.png");
		setBackgroundDrawable(npDrawable);
		
		//返回按钮
		Bitmap bmBackNormal = CommonUtil.getBitmap(titleView, "/res/raw/title_back_normal.png");
		Bitmap bmBackPressed = CommonUtil.getBitmap(titleView, "/res/raw/title_back_pressed.png");
		titleView.setBackBg(new OnTitleBtnTouchListener(titleView.getLeftView(), bmBackNormal, bmBackPressed) {
			@Override
			void handleClick() {
				
				// The back button closes this window through the float-view manager and does not
				// pop any back stack.
				BattleFloatViewMgr.getInstance().removeBattleWinRankingWindow(getContext());
			}
		});		
		addView(titleView);
		
		image = new ImageView(context);
		int imageH = 94 * width / 720;
		// With a width of 720 the banner is 524 by 94 pixels, so it is narrower than the window
		// and centred by the parent's CENTER_HORIZONTAL gravity.
		final int imageW = 524 * width / 720;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageW, imageH);
		
		lp.topMargin = 13 * width / 720;
		image.setLayoutParams(lp);
		Bitmap bm = CommonUtil.getBitmap(titleView, "/res/raw/icon_ranking_flappy_title.png");

		image.setBackgroundDrawable(new BitmapDrawable(bm));
		
		addView(image);
		
		LinearLayout layoutTitle = new LinearLayout(context);
		LinearLayout.LayoutParams lpLayoutTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpLayoutTitle.topMargin = 28 * width / 720;
		layoutTitle.setLayoutParams(lpLayoutTitle);
		layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
		addView(layoutTitle);
		
		TextView textRank = new TextView(context);
		LinearLayout.LayoutParams lpRank = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The header margins 80, 150 and 220 are gaps between the labels, not absolute x
		// positions, because the labels sit in a horizontal LinearLayout.
		lpRank.leftMargin = 80 * width / 720;
		textRank.setLayoutParams(lpRank);
		textRank.setGravity(Gravity.CENTER);
		textRank.setText("排名");
		textRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 720);
		textRank.setTextColor(0xFF30B5EE);
		
		layoutTitle.addView(textRank);
		
		
		TextView textName = new TextView(context);
		LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpName.leftMargin = 150 * width / 720;
		textName.setLayoutParams(lpName);
		textName.setText("用户名");
		textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 720);
		textName.setTextColor(0xFF30B5EE);
		
		layoutTitle.addView(textName);
		
		
		TextView textScore = new TextView(context);
		LinearLayout.LayoutParams lpScore = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpScore.leftMargin = 220 * width / 720;
		textScore.setLayoutParams(lpScore);
		textScore.setText("胜率");
		textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 720);
		textScore.setTextColor(0xFF30B5EE);
		
		layoutTitle.addView(textScore);
		
		
		// This RelativeLayout takes the rest of the height; the bottom row is pinned inside it and
		// the list fills the space above.
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams lpLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lpLayout);
		addView(layout);
		
		RelativeLayout layoutBottom = new RelativeLayout(context);
		layoutBottom.setId(BattleWinRankingView.ID_LAYOUT_BOTTOM);
		RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The own-stats row sits 100/720 of the width above the bottom edge, for example 100
		// pixels on a 720-wide screen.
		lpBottom.bottomMargin = 100 * width / 720;
		lpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutBottom.setLayoutParams(lpBottom);
		layout.addView(layoutBottom);
		
		//接受获取我的头像的广播
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// When the avatar download broadcast arrives, the bitmap is reloaded from the
				// cached file <avatarDir>/<userName>_size_0 and replaces the icon with rounded
				// corners.
				Bitmap bm = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(context) + "/" + ConfigManager.getUserName() + "_size_0", false);
				if (bm != null) {
					imageIcon.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bm, 10)));
				}				
			}
		};

		// The receiver is registered here and unregistered in onDetachedFromWindow, so each
		// constructed view must be attached and then detached once to keep registrations balanced.
		context.registerReceiver(mReceiver, new IntentFilter("GET_AVATAR_SIZE_1_DONE_ACTION"));

		//自己的头像
		imageIcon = new ImageView(context);
		
		imageIcon.setId(BattleWinRankingView.ID_IMAGE_ICON);
		int iconSize = 100 * width / 720; 
		RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(iconSize, iconSize);
		lpIcon.addRule(RelativeLayout.CENTER_VERTICAL);
		imageIcon.setLayoutParams(lpIcon);
		// The default icon is set first, so the slot is never blank while a cached or downloaded
		// avatar is missing.
		bm = CommonUtil.getBitmap(titleView, "/res/raw/icon_default_76.png");
		imageIcon.setBackgroundDrawable(new BitmapDrawable(bm));
		
		bm = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(context) + "/" + ConfigManager.getUserName() + "_size_0", true);
		if (bm != null) {
			imageIcon.setBackgroundDrawable(new BitmapDrawable(CommonUtil.toRoundCorner(bm, 10)));
		} else {
			// When no cached avatar exists, a download starts; its completion is expected to
			// arrive as the broadcast registered above.
			GetAvatarThread thread = new GetAvatarThread(context, ConfigManager.getToken(), ConfigManager.getUserName(), 2);
			CommonUtil.runHttpReqThread(thread);
		}
		layoutBottom.addView(imageIcon);
		
		text = new TextView(context);
		
		RelativeLayout.LayoutParams lpLayoutName = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLayoutName.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE_ICON);
		lpLayoutName.addRule(RelativeLayout.CENTER_VERTICAL);
		lpLayoutName.leftMargin = 20 * width / 720;
		text.setLayoutParams(lpLayoutName);
		text.setTextColor(0xFF30B5EE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 720);
		
		layoutBottom.addView(text);
		
		ListView list = new ListView(context);
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// ABOVE ID_LAYOUT_BOTTOM keeps the list from overlapping the own-stats row, so
		// layoutBottom must keep that id.
		lpList.addRule(RelativeLayout.ABOVE, ID_LAYOUT_BOTTOM);		
		lpList.bottomMargin = 45 * width / 720;
		lpList.topMargin = 12 * width / 720;
		lpList.leftMargin = 15 * width / 720;
		lpList.rightMargin = 15 * width / 720;
		list.setLayoutParams(lpList);
		list.setSelector(new BitmapDrawable(CommonUtil.getBitmap(titleView, "/res/raw/bg_transparent.png")));
		layout.addView(list);
		
		adapter = new RankingAdapter();
		list.setAdapter(adapter);
		
	}
	
	private BroadcastReceiver mReceiver;

	/**
	 * Each attach shows the waiting window and requests the ranking again; GetWinRankThread
	 * removes the waiting window once the request returns, whatever the result.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BattleFloatViewMgr.getInstance().createWaitingWindow();
		getWinRank();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before unregistering, so runnables still queued on mHandler see the
		// view as gone.
		mIsViewAttached = false;
		getContext().unregisterReceiver(mReceiver);
		super.onDetachedFromWindow();
	}
	
	public void getWinRank() {
	
		// The query is the base64 of "2&<token>&getwinrank&<gameId>", and with mGameId 45 the last
		// field is "45".
		String url = "http://www.appserver.example/app/Room?userdata=" + CommonUtil.base64Encode(2 + "&" + ConfigManager.getToken() + "&" + "getwinrank" + "&" + mGameId);
		CommonUtil.runHttpReqThread(new GetWinRankThread(url));
	}
	
	/**
	 * Runs off the UI thread; it reads the response, fills its own fields and posts every view
	 * change to mHandler. The fields ahead, rank and winPercent describe the current user and not
	 * the list entries.
	 */
	class GetWinRankThread extends Thread {
		private String url;
		private String ahead;
		private int rank;
		private String winPercent;

		public GetWinRankThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			String jsonStr = CommonUtil.handleGet(url, 2);
			
			// The waiting window is removed before parsing, so it also disappears when the
			// response is null, unparsable or has an unhandled result code.
			mHandler.post(new Runnable() {
	
	
				@Override
				public void run() {
					BattleFloatViewMgr.getInstance().removeWaitingWindow(getContext());
				}
				
			});
			
			try {
				if (jsonStr != null) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					int result = jsonObj.getInt("result");
					
					// A result of 0 means data is present and 5 triggers the token-error dialog;
					// any other code only leaves the waiting window removed.
					if (result == 0) {
						
						//领先%的玩家,第×名
						ahead = jsonObj.getString("ahead");
						rank = jsonObj.getInt("rank");
						
						//胜率
						int win = jsonObj.getInt("win");
						int loss = jsonObj.getInt("loss");
						int draw = jsonObj.getInt("draw");
						int runaway = jsonObj.getInt("runaway");
						int tal = win + loss + draw + runaway;
						
						// The rate counts draws and runaways in the total; for example win 3, loss
						// 1, draw 0 and runaway 0 give 300 / 4 = 75, formatted "75.00%". A total
						// of zero is set to "0.00%" directly so there is no division by zero.
						if (tal > 0) {
							DecimalFormat fnum  =  new DecimalFormat("##0.00");
							winPercent = fnum.format((double)win * 100 / tal) + "%";
						}
						else if (tal == 0) {
							winPercent = "0.00%";
						}
						
						JSONArray jsonArray = jsonObj.getJSONArray("data");
						final ArrayList<RankingInfo> rankingList = new ArrayList<RankingInfo>();
						
						for(int i=0; i<jsonArray.length(); i++)
						{
							RankingInfo rankingInfo = new RankingInfo();
							
							JSONObject jsonStr0 = jsonArray.getJSONObject(i);
							rankingInfo.userName = jsonStr0.getString("username");
							
							// A list entry's rank comes from its order in the data array (first is
							// 1), not from a server field.
							rankingInfo.rank = i+1;
							
							rankingInfo.ahead = jsonStr0.getString("ahead");
							
							rankingInfo.win = jsonStr0.getInt("win");
							rankingInfo.loss = jsonStr0.getInt("loss");
							rankingInfo.draw = jsonStr0.getInt("draw");
							rankingInfo.runaway = jsonStr0.getInt("runaway");
							// Each entry uses the same rate rule as the user's own stats; for
							// example 1 win out of 8 games gives "12.50%".
							int tal0 = rankingInfo.win + rankingInfo.loss + rankingInfo.runaway + rankingInfo.draw;
							if(tal0 > 0)
							{
								DecimalFormat fnum0  =  new DecimalFormat("##0.00");
								rankingInfo.winPercent = fnum0.format((double)rankingInfo.win * 100 / tal0) + "%";
							}
							else if(tal0 == 0)
							{
								rankingInfo.winPercent = "0.00%";
							}
							rankingList.add(rankingInfo);
						}
						
						// Only an exact "0.00%" gets the encouragement message; a rate that rounds
						// to 0.00% gives the same string and is treated the same way.
						if (winPercent.equals("0.00%")) {
							
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (!mIsViewAttached) return; 
									text.setText("您的胜率为0.00%\n还需多多努力哦~");
								}
								
							});
						}
						else {
							// Rank 1 ends with a champion line instead of the "ahead of X% of
							// players" line.
							if (rank == 1) {
								
								SpannableString rankStr = null;
									String str1 = "我的排名是第" + rank + "名\n胜率为" + winPercent + "\n已称霸全雄";
									rankStr = new SpannableString(str1);
					
									// The prefix "我的排名是第" is 6 characters, and lastIndexOf("名")
									// finds the character after the number because no later part
									// contains it; for rank 12 the span is [6, 8) and colours
									// "12".
									rankStr.setSpan(new ForegroundColorSpan(0xFF72351E), 6, rankStr.toString().lastIndexOf("名"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									rankStr.setSpan(new ForegroundColorSpan(0xFF72351E), rankStr.toString().indexOf("胜率为") + 3, rankStr.toString().lastIndexOf("已称霸全雄"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
								final SpannableString ssb = rankStr;
								mHandler.post(new Runnable () {

									@Override
									public void run() {
										if (!mIsViewAttached) return; 
										text.setText(ssb);
									}

								});
							}
							else {
								SpannableString rankStr = null;
							
									String str2 = "我的排名是第" + rank + "名\n胜率为" + winPercent + "\n领先" + ahead + "%的玩家";
									rankStr = new SpannableString(str2);
									
									rankStr.setSpan(new ForegroundColorSpan(0xFF72351E), 6, rankStr.toString().lastIndexOf("名"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									// This span runs from after "胜率为" up to "领先", so it colours
									// the rate together with the line break that follows it.
									rankStr.setSpan(new ForegroundColorSpan(0xFF72351E), rankStr.toString().indexOf("胜率为") + 3, rankStr.toString().lastIndexOf("领先"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									// This span ends at "的玩家", so it colours the ahead value and
									// its "%" sign.
									rankStr.setSpan(new ForegroundColorSpan(0xFF72351E), rankStr.toString().indexOf("领先") + 2, rankStr.toString().lastIndexOf("的玩家"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
								final SpannableString ssb = rankStr;
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										if (!mIsViewAttached) return; 
										text.setText(ssb);
									}

								});
							}
						}
						
						//Rank List
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// This post is queued before any avatar post, and mHandler runs
								// posts in order, so setRankingList sizes bmList before any slot
								// is set.
								if (!mIsViewAttached) return;
								adapter.setRankingList(rankingList);
								adapter.notifyDataSetChanged();
							}
						});
						if (rankingList!=null && rankingList.size()>0) {
							for(int i=0; i<rankingList.size(); i++)
							{
								// Avatars are fetched one after another on this same worker
								// thread; the list is already shown with default icons, and each
								// bitmap is posted as it arrives.
								GetRankingAvatar getAvatar = new GetRankingAvatar(rankingList.get(i).userName, i);
								getAvatar.get();
							}
						}
					}
					else if (result == 5) {
						// Result 5 shows the token-error dialog on the UI thread, and only when
						// the view is still attached.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (!mIsViewAttached) return; 
								CommonUtil.showTokenErrDialog();
							}
							
						});
					}
				}
			}
			catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches one player's avatar synchronously on the calling thread and stores it at the list
	 * position pos.
	 */
	class GetRankingAvatar {
		private Bitmap bm = null;
		private String userName;
		private int pos;

		public GetRankingAvatar(String name, int pos) {
			userName = name;
			this.pos = pos;
		}
		
		public void get() {
			String url = null;
			try {
				// The username is URL-encoded before it goes into the base64 payload
				// "1&<token>&<name>&0".
				url = "http://www.appserver.example/app/GetAvatar?userdata=" + CommonUtil.base64Encode(1 + "&" + ConfigManager.getToken() + "&" + URLEncoder.encode(userName, "UTF-8") + "&0");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The buffer is decoded only when it is non-null, and no post is made otherwise, so
			// that row keeps the default icon.
			byte [] buffer = CommonUtil.handleGet3(url, 2);
			if (buffer != null) {
				bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length); /*解码返回值*/
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mIsViewAttached) return;
						// The adapter's own list is changed in place with set(pos), which assumes
						// setRankingList has already added a slot for this position.
						ArrayList<Bitmap> bmList = adapter.getBmList();
						bmList.set(pos, bm);
						adapter.setBmList(bmList);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
		
	}
	
	/**
	 * rankingList and bmList are parallel by position: bmList holds the downloaded avatar for each
	 * entry, and null means the default icon is shown.
	 */
	class RankingAdapter extends BaseAdapter
	{
		private ArrayList<RankingInfo> rankingList = new ArrayList<RankingInfo>();
		private ArrayList<Bitmap> bmList = new ArrayList<Bitmap>();
		/**
		 * A null placeholder is added for each new entry so that getView and the avatar posts can
		 * index bmList by position.
		 */
		public void setRankingList(ArrayList<RankingInfo> rankingList) {
			this.rankingList = rankingList;
			for (int i=0; i<rankingList.size(); i++) {
				bmList.add(null);
			}
		}
		public void setBmList(ArrayList<Bitmap> bm) {
			bmList = bm;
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

		/**
		 * Row views are recycled, so every call sets the name, the rate, the rank marker and the
		 * avatar again instead of relying on what the recycled view shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = (View)new RankingListItemView(getContext(), mWidth);
				// Row height is scaled from an 800-pixel base unlike the rest of the view, for
				// example 100 * 720 / 800 = 90 pixels.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 100*mWidth/800);
				convertView.setLayoutParams(lp);
			}
			RankingListItemView view = (RankingListItemView)convertView;
			
			RankingInfo info = rankingList.get(position);
			
			//设置用户名
			view.setName(info.userName);
			
			//设置胜率
			view.setScore(info.winPercent);
			
			//设置排名图标：前三重图片；后面文字
			if(position == 0)
			{
				// The first three positions show medal images; from position 3 on, the number
				// position + 1 is shown as text.
				Bitmap bm = CommonUtil.getBitmap(convertView, "/res/raw/icon_ranking_1.png");
				view.setImage(bm);
			}
			else if(position == 1)
			{
				Bitmap bm = CommonUtil.getBitmap(convertView, "/res/raw/icon_ranking_2.png");
				view.setImage(bm);
			}
			else if(position == 2)
			{
				Bitmap bm = CommonUtil.getBitmap(convertView, "/res/raw/icon_ranking_3.png");
				view.setImage(bm);
			}
			else
			{
				view.setTextRank(position+1);
			}
			
			//设置头像
			Bitmap image = bmList.get(position);
			if (image != null) {
				view.setImageName(image);
			} else
			{
				Bitmap bm = CommonUtil.getBitmap(convertView, "/res/raw/icon_default_76.png");
				view.setImageName(bm);
			}
			
			return convertView;
		}
	}
}
