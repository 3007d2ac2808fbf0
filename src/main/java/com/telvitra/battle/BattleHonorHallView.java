/*
 * Builds a full-screen medal hall: a title bar with a back button, a background panel holding a
 * two-column grid of medals, and a bottom button that shares a snapshot of the view. Each time the
 * view is attached to a window it requests the medal list over HTTP. On success the parsed entries
 * replace the adapter's list, the grid is refreshed through the handler, and a background thread
 * then downloads each medal picture and refreshes again. Failures post dialogs through the same
 * handler, most of them only while the view is still attached.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.HonorHallInfo;
import com.telvitra.util.ZStatisticsUtil;
import com.telvitra.view.BaseRelativeLayout;
import com.telvitra.view.BattleTitleView;
import com.telvitra.view.OnTitleBtnTouchListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleHonorHallView extends BaseRelativeLayout{
	private int mMyRank;
	/**
	 * Screen width in pixels; every size in this view is scaled from a 720-pixel-wide design as
	 * value*mWidth/720, so 80 becomes 120 on a 1080-pixel screen.
	 */
	private int mWidth;
	private Activity mActivity;
	private GridView gridView;
	/**
	 * Unscaled column width taken from the background bitmap; getView scales it again by
	 * mWidth/720 when sizing each cell.
	 */
	private int mGridViewWidth = 0;
	private Handler mHandler;
	private HonorHallAdapter adapter;
	/**
	 * Cleared on detach and checked by posted runnables, so late network results don't open
	 * dialogs or refresh the grid after the view leaves its window.
	 */
	private boolean mIsViewAttached = true;
	
	public static final int ID_IMAGE_ICON = 121;
	public static final int ID_LAYOUT_BOTTOM = 122;
	public static final int ID_LAYOUT_SHARE = 123;
	
	private BattleHonorHallView(Context context)
	{
		super(context);
	}
	
	/**
	 * Builds the whole view tree up front; width is the screen width in pixels that every scaled
	 * size derives from, and handler is kept for posting UI work from network callbacks and the
	 * picture thread.
	 */
	public BattleHonorHallView(Activity activity, Handler handler, int width)
	{
		this(activity);
		mWidth = width;
		mHandler = handler;
		mActivity = activity;
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		final BattleTitleView titleView = new BattleTitleView(activity.getApplicationContext(), width, width*80/720);
		// The fixed id 10000 lets the medal panel anchor itself below the title with
		// RelativeLayout.BELOW.
		titleView.setId(10000);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width*80/720);
		titleView.setLayoutParams(lpTitle);
		Drawable bm = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
		this.setBackgroundDrawable(bm);
		Bitmap bmNormal = CommonUtil.getBitmap(titleView, "/res/raw/title_back_normal.png");
		Bitmap bmPressed = CommonUtil.getBitmap(titleView, "/res/raw/title_back_pressed.png");
		titleView.setLeftBtnListener(new OnTitleBtnTouchListener(titleView.getLeftView(), bmNormal, bmPressed)
		{
			@Override
			public void handleClick()
			{
				BattleFloatViewMgr.getInstance().removeBattleHonorHallWindow(BattleHonorHallView.this.getContext());
			}
		});
		
		this.addView(titleView);
		
		Bitmap honorBG = CommonUtil.getBitmap(titleView, "/res/raw/honor_bg.png");
		RelativeLayout layoutTitle = new RelativeLayout(activity);
		layoutTitle.setBackgroundDrawable(new BitmapDrawable(honorBG));
		// The panel keeps the background bitmap's aspect ratio: a 640x900 bitmap on a 1080-pixel
		// screen becomes 960x1350.
		RelativeLayout.LayoutParams lpLayoutTitle = new RelativeLayout.LayoutParams(honorBG.getWidth()*width/720, honorBG.getHeight()*width/720);
		lpLayoutTitle.addRule(RelativeLayout.BELOW, 10000);
		lpLayoutTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutTitle.setLayoutParams(lpLayoutTitle);
		
		this.addView(layoutTitle);
		
		int tempwidth = width*25/720;
		gridView = new GridView(activity.getApplicationContext());
		gridView.setNumColumns(2);
		gridView.setPadding(tempwidth, 0, tempwidth, width*45/720);
		// The 25 mirrors the 25/720 side padding set just above; a 680-pixel-wide background gives
		// (680-50)/2 = 315, which getView then scales by mWidth/720.
		mGridViewWidth = (honorBG.getWidth() - 25*2) / 2;
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpList.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpList.addRule(RelativeLayout.ABOVE, ID_LAYOUT_BOTTOM);
		// The grid starts 160 design pixels below the panel's top, leaving that area of the
		// background uncovered.
		lpList.topMargin = width*160/720;
		lpList.bottomMargin = width*20/720;
		gridView.setLayoutParams(lpList);
		// A transparent selector keeps a tapped cell from drawing the default highlight.
		gridView.setSelector(new BitmapDrawable(CommonUtil.getBitmap(titleView, "/res/raw/bg_transparent.png")));
		layoutTitle.addView(gridView);

		// Starts empty; handleGetHonorHall fills it once the request completes.
		adapter = new HonorHallAdapter();
		gridView.setAdapter(adapter);
		
		RelativeLayout layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.setLayoutParams(lpLayout);
		this.addView(layout);

		Bitmap shareIcon = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg.png");
		final Bitmap shareIconP = CommonUtil.getBitmap(titleView, "/res/raw/btn_start_again_bg_p.png");
		final TextView shareBtn = new TextView(activity);
		shareBtn.setText("\u70ab\u8000\u4e00\u4e0b");
		shareBtn.setGravity(Gravity.CENTER);
		// Text size is given in raw pixels so it scales with width like every other size here.
		shareBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*78/720);
		shareBtn.setTextColor(Color.WHITE);
		shareBtn.setShadowLayer(1, 2, 4, Color.BLACK);
		shareBtn.getPaint().setFakeBoldText(true);
		shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));
		shareBtn.setId(ID_LAYOUT_SHARE);
		RelativeLayout.LayoutParams lpShare = new RelativeLayout.LayoutParams(shareIcon.getWidth()*width/720, shareIcon.getHeight()*width/720);
		lpShare.bottomMargin = width*50/720;
		lpShare.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpShare.addRule(RelativeLayout.CENTER_HORIZONTAL);
		shareBtn.setLayoutParams(lpShare);
		layout.addView(shareBtn);

		// Down swaps in the pressed image and up or cancel restores it. Sharing runs on ACTION_UP only.
		// Returning true keeps the rest of the gesture coming to this listener.
		shareBtn.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIconP));
					break;
				case MotionEvent.ACTION_CANCEL:
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));
					break;
				case MotionEvent.ACTION_UP:
					shareBtn.setBackgroundDrawable(new BitmapDrawable(shareIcon));
					ZStatisticsUtil.onlineReportPoints(BattleHonorHallView.this.mActivity, "medal_hall_share");
					CommonUtil.writePoints("medal_hall_share");
					// The shared image is a render of this whole view, so it shows the grid in
					// whatever state it is in at the moment of the tap.
					File file = CommonUtil.getViewBitmapFile(BattleHonorHallView.this);
					CommonUtil.shareWithSystem(mActivity, file);
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Marks the first entry with this medal id as got and gives it the picture, then posts a grid
	 * refresh; nothing happens when the list is empty or no entry has that id. The entry is
	 * changed on the calling thread, and only the refresh goes through the handler.
	 */
	public void setMedalListGot(int medalid, Bitmap bmp)
	{
		if(adapter != null && adapter.getHonorHallList() != null && adapter.getHonorHallList().size() > 0)
		{
			for(HonorHallInfo info : adapter.getHonorHallList())
			{
				if(info.medalid == medalid)
				{
					info.got = 1;
					info.picbitmap = bmp;
					mHandler.post(new Runnable() {
						@Override
						public void run()
						{
							adapter.notifyDataSetChanged();
						}
					});
					break;
				}
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		mIsViewAttached = true;
		// Runs on every attach, so reopening the window always fetches fresh data.
		handleGetHonorHallInfo(mActivity);
	}

	/**
	 * Sends the medallist GET with the current token, app version, channel and the current match's
	 * game id, keyed by the numeric ids CommonHttpUrlParams takes. The reply arrives in
	 * OnHttpData, which hands the body to handleGetHonorHall or shows a retry dialog.
	 */
	private void handleGetHonorHallInfo(final Activity activity)
	{
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001, ""+CommonUtil.getTelviTraVersionCode(activity));
		url_param.setParams(3000, ""+CommonUtil.getChannel(activity));
		url_param.setParams(1000, ConfigManager.getToken());
		url_param.setParams(1, "medallist");
		url_param.setParams(4000, ""+BattleFloatViewMgr.mMatchInfo.gameid);
		url_param.setParams(6005, "-1");
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "0");
		url_param.setParams(1001, "-1");
		url_param.setParams(1008, "-1");
		http.handleGet(activity, url_param, null, new CommonHttp.CommonHttpCallBack()
		{
			@Override
			public void OnHttpData(int UrlID, CommonHttpUrlParams param, int status, byte[] Data)
			{
				// Only the reply for url id 0 is handled; any other id is ignored.
				if(UrlID == 0)
				{
					// A non-zero status or a missing body counts as a network failure and leads to
					// the retry dialog.
					if(status == 0 && Data != null)
					{
						String str = new String(Data);
						handleGetHonorHall(str);
					}
					else
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								BattleDialog dialog = BattleFloatViewMgr.getInstance().createDialogWindow(3);
								dialog.setContextText("\u8054\u7f51\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
								dialog.setOkText("\u91cd\u8bd5");
								dialog.setCancelText("\u9000\u51fa\u6e38\u620f");
								dialog.setKDialogListener(new BattleDialog.KDialogListener()
								{
	
									@Override
									public void onDialogOkClosed()
									{
										BattleFloatViewMgr.getInstance().removeDialogWindow();
										// Retry closes the dialog and sends the same request
										// again.
										handleGetHonorHallInfo(mActivity);
									}
	
									@Override
									public void onDialogCancelClosed()
									{
										// Cancel ends the whole process rather than only closing
										// this view.
										System.exit(0);
									}
								});
							}
						});
					}
				}
			}
		});
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Cleared before the superclass call so any runnable still queued on the handler already
		// sees the view as gone.
		mIsViewAttached = false;
		super.onDetachedFromWindow();
	}

	/**
	 * Result 0 carries a data array of medals, result 5 shows the token error dialog and any other
	 * result the server error dialog; a null string shows the network error dialog. A JSON parse
	 * failure is only printed, leaving the previous list in place.
	 */
	private void handleGetHonorHall(String data)
	{
		if(data != null)
		{
			String str = new String(data);
			if (str != null)
			{
				try
				{
					JSONObject jsonInfo = new JSONObject(str);
					int result = jsonInfo.getInt("result");
					if (result == 0)
					{
						JSONArray jsonArray = jsonInfo.getJSONArray("data");
						ArrayList<HonorHallInfo> rankingList = new ArrayList<HonorHallInfo>();
						for (int i = 0; i < jsonArray.length(); i++)
						{
							HonorHallInfo info = new HonorHallInfo();
							JSONObject obj = jsonArray.getJSONObject(i);
							// getString and getInt throw when a field is missing, which drops the
							// whole reply; medalid uses optInt and falls back to 0.
							info.medalname = obj.getString("medalname");
							info.medalid = obj.optInt("medalid");
							info.complete = obj.getInt("complete");
							info.total = obj.getInt("total");
							info.got = obj.getInt("got");
							info.medaldesc = obj.getString("medaldesc");
							info.picurl = obj.getString("pic");
							rankingList.add(info);
						}
						// The new list replaces the old one outright, so pictures set on earlier
						// entries are not carried over.
						adapter.setRankingList(rankingList);
						mHandler.post(new Runnable()
						{

							@Override
							public void run()
							{
								adapter.notifyDataSetChanged();
							}
						});
						
						// Pictures are fetched on a separate thread only after the list is in
						// place, because GetHonorHallPic downloads them one after another with
						// calls that return the bytes directly.
						new Thread(new Runnable()
						{
								
							@Override
							public void run()
							{
								GetHonorHallPic p = new GetHonorHallPic();
								p.get();
							}
								
						}).start();
						
					}
					else if(result == 5)
					{
						mHandler.post(new Runnable() {
							
							@Override
							public void run()
							{
								// Skipped when the view was detached before this runnable ran.
								if(mIsViewAttached)
									CommonUtil.showTokenErrDialog();
							}
						});
					}
					else
					{
						mHandler.post(new Runnable()
						{
							
							@Override
							public void run()
							{
								if(mIsViewAttached)
									CommonUtil.showConnectErrorWithServerDlg();
							}
						});
						
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			mHandler.post(new Runnable()
			{
					
				@Override
				public void run()
				{
					if(mIsViewAttached)
						CommonUtil.showNetworkErrorDlg();
				}
			});
		}
	}
	
	/**
	 * Grid adapter over the parsed medal list; it starts with an empty list, so getCount returns 0
	 * until setRankingList is called.
	 */
	class HonorHallAdapter extends BaseAdapter
	{

		private ArrayList<HonorHallInfo> rankingList = new ArrayList<HonorHallInfo>();
		
		public void setRankingList(ArrayList<HonorHallInfo> list)
		{
			rankingList = list;
		}
		
		public ArrayList<HonorHallInfo> getHonorHallList()
		{
			return rankingList;
		}
		
		@Override
		public int getCount()
		{
			return rankingList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return rankingList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Positions double as ids, so an id names a slot, not a medal, once the list is
			// replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HonorHallInfo info = rankingList.get(position);
			// Cells are created only when none is recycled; the setters below then refresh a
			// reused cell from the entry at this position.
			if(convertView == null)
			{
				convertView = new HonorHallListItemView(BattleHonorHallView.this, mActivity, mWidth, mHandler, info);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mGridViewWidth*mWidth/720, LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(lp);
			}
			HonorHallListItemView view = (HonorHallListItemView)convertView;
			// The percentage uses integer division: 3 of 8 complete gives 37.
			view.setMedalProgress(info.complete * 100 / info.total, info.complete + "/" + info.total);
			view.setMedalDescText(info.medaldesc);
			// A got value of 1 takes the done state; otherwise a medal whose complete equals total
			// gets setGotMedal(true) and every other medal setGotMedal(false).
			if(info.got == 1)
			{
				view.setGotMedalDone();
			}
			else if(info.got != 1 && info.complete == info.total)
			{
				view.setGotMedal(true);
			}
			else
			{
				view.setGotMedal(false);
			}
			// Until its download finishes or setMedalListGot supplies one, a medal shows the
			// default picture.
			if(info.picbitmap == null)
			{
				Bitmap bmp = CommonUtil.getBitmap(convertView, "/res/raw/medal_default.png");
				view.setMedalImage(bmp);
			}
			else
			{
				view.setMedalImage(info.picbitmap);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Downloads each medal picture in list order and posts a grid refresh after each success, so
	 * pictures appear as they arrive; a failed download leaves the default image.
	 */
	class GetHonorHallPic
	{
		public void get()
		{
			if(adapter != null && adapter.getHonorHallList() != null && adapter.getHonorHallList().size() > 0)
			{
				// Size and entries are read from the adapter on every pass, so a list replaced
				// mid-download is what the remaining iterations walk.
				for(int i = 0; i < adapter.getHonorHallList().size(); i++)
				{
					final int index = i; 
					byte[] response = CommonUtil.handleGet3(adapter.getHonorHallList().get(i).picurl, 2);
					if(response != null)
					{
						// decodeByteArray returns null for bytes that aren't an image, which also
						// leaves the default picture in place.
						Bitmap bm = BitmapFactory.decodeByteArray(response, 0, response.length);
						adapter.getHonorHallList().get(index).picbitmap = bm;
						mHandler.post(new Runnable() {
							
							@Override
							public void run()
							{
								if(mIsViewAttached)
									adapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Back closes this window the same way as the title's back button, and returning true
		// consumes the event.
		BattleFloatViewMgr.getInstance().removeBattleHonorHallWindow(getContext());
		return true;
	}
}
