/*
 * Shows a vertical task panel: a title bar whose back button, like the hardware back key, removes
 * the window through BattleFloatViewMgr, above a fixed-height ListView backed by RankingAdapter.
 * Each time the view is attached it requests the task list over CommonHttp, parses the JSON reply
 * into TaskInfo records and posts the new list to the supplied Handler, which swaps it into the
 * adapter. Item views report coin claims back through onGetCoinsFinish, which sets the matching
 * task to status 2 and refreshes the list. Posted list updates first check mIsViewAttached, so
 * replies that arrive after the window is gone leave the adapter alone.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.view.BaseLinearLayout;
import com.telvitra.view.BattleTitleView;
import com.telvitra.view.OnTitleBtnTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表
 * 
 *
 */
public class BattleTasksView extends BaseLinearLayout implements TasksListItemView.GetCoinsCallBack{

	public static final int ID_IMAGE_ICON = 111;
	public static final int ID_LAYOUT_BOTTOM = 112;
	public static final int ID_LAYOUT_SHARE = 113;
	
	private ListView listRanking;
	private int mWidth;
	private Handler mHandler;
	private Activity mActivity;
	/**
	 * Set on attach and cleared on detach; posted runnables read it on the handler thread to skip
	 * adapter work once the view has left its window.
	 */
	private boolean mIsViewAttached = true;
	
	private RankingAdapter adapter;

	/**
	 * One entry of the reply's data array. Status and percent are handed to the item view to draw
	 * its claim state, and status becomes 2 locally after a successful claim.
	 */
	public class TaskInfo {
		String taskname;
		int finishtask;
		int totaltask;
		int coins;
		int status;
		int id;
		int percent;
	}

	/**
	 * Reached only through this(context) from the public constructor.
	 */
	@SuppressWarnings("unused")
	private BattleTasksView(Context context) {
		super(context);

	}

	/**
	 * The handler must run on the UI thread, because list replacement and notifyDataSetChanged are
	 * posted to it and an adapter may only change there.
	 */
	public BattleTasksView(final Activity context, Handler handler, int width) {
		this(context);
		mWidth = width;
		mHandler = handler;
		mActivity = context;
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		BattleTitleView titleView = new BattleTitleView(context.getApplicationContext(),
				width, 94 * width / 720);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 94 * width / 720);
		titleView.setLayoutParams(lpTitle);
		titleView.setLayoutParams(lpTitle);
		Drawable bm = CommonUtil.getNinePatchDrawable(this, "/res/raw/battle_new_bg.9.png");
		this.setBackgroundDrawable(bm);
		Bitmap bmNormal = CommonUtil.getBitmap(titleView, "/res/raw/title_back_normal.png");
		Bitmap bmPressed = CommonUtil.getBitmap(titleView, "/res/raw/title_back_pressed.png");
		titleView.setLeftBtnListener(new OnTitleBtnTouchListener(
				titleView.getLeftView(), bmNormal, bmPressed) {
			@Override
			public void handleClick() {
				BattleFloatViewMgr.getInstance().removeBattleTasksWindow(
						BattleTasksView.this.getContext());
			}
		});
		this.addView(titleView);
		
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lpLayout.topMargin = width * 40 / 720;
		layout.setLayoutParams(lpLayout);
		this.addView(layout);
		listRanking = new ListView(context.getApplicationContext());
		listRanking.setDivider(CommonUtil.getNinePatchDrawable(titleView,
				"/res/raw/setting_bg.9.png"));
		listRanking.setBackgroundColor(0xffc5f9e4);
		listRanking.setPadding(0, width * 10 / 720, 0, width * 15 / 720);
		// The list height is fixed rather than filling the panel: width*940/720, which is 1410 px
		// at width 1080.
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,width * 940 / 720);
		lpList.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpList.addRule(RelativeLayout.ABOVE,ID_LAYOUT_BOTTOM);
		lpList.bottomMargin = width * 20 / 720;
		listRanking.setLayoutParams(lpList);
		listRanking.setSelector(new BitmapDrawable(
				CommonUtil
						.getBitmap(titleView, "/res/raw/bg_transparent.png")));
		layout.addView(listRanking);
		
		adapter = new RankingAdapter();
		listRanking.setAdapter(adapter);
	}

	/**
	 * 任务列表适配器
	 * 
	 *
	 */
	class RankingAdapter extends BaseAdapter {

		private ArrayList<TaskInfo> rankingList = new ArrayList<TaskInfo>();

		/**
		 * Replaces the backing list by reference; callers must follow with notifyDataSetChanged on
		 * the UI thread, or the ListView keeps using stale counts.
		 */
		public void setRankingList(ArrayList<TaskInfo> rankingList) {
			this.rankingList = rankingList;
		}
		public ArrayList<TaskInfo> getRankingList() {
			return this.rankingList;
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
			// A new item view is built only when the ListView has none to recycle, and the coin
			// callback is attached once at that point. Every call then rebinds id, coins, name and
			// claim state, since a recycled view still shows its previous task.
			if (convertView == null) {
				convertView = new TasksListItemView(mActivity, mWidth, mHandler);
				// Each row is width*138/720 tall, which is 207 px when width is 1080.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mWidth * 138 / 720);
				convertView.setLayoutParams(lp);
				((TasksListItemView)convertView).setGetCoinsCallBack(BattleTasksView.this);
			}

			TasksListItemView view = (TasksListItemView) convertView;

			TaskInfo info = rankingList.get(position);
			
			view.setTaskId(info.id);
			view.setCoins("+" + info.coins);
			view.setTaskDesc("" + info.taskname);
			view.setGetCoinsStatus(info.status, info.percent);
			return convertView;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsViewAttached = true;
		handleGetMyinfo(mActivity);
	}
	/**
	 * Builds the query from numeric parameter keys, filling in the token from ConfigManager and
	 * the game id and battle type from BattleFloatViewMgr.mMatchInfo, which must already be set or
	 * this throws before any request is sent.
	 */
	private void handleGetMyinfo(Activity activity) {
		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();
		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(
				3001,
				""
						+ CommonUtil
								.getTelviTraVersionCode(activity));
		url_param.setParams(3000, ""+CommonUtil.getChannel(activity));
		url_param.setParams(1000, ConfigManager.getToken());
		url_param.setParams(1, "myinfo");
		url_param.setParams(4000,""+BattleFloatViewMgr.mMatchInfo.gameid);
		url_param.setParams(6005,
				"-1");
		url_param.setParams(5000,
				"-1");
		url_param.setParams(6006,
				"-1");
		url_param.setParams(6007,
				"-1");
		
		url_param.setParams(6002,"-1");
		url_param.setParams(6008,"0");
		url_param.setParams(1001,
				"-1");

		url_param.setParams(1008,
				"" + BattleFloatViewMgr.mMatchInfo.battletype);
		http.handleGet(activity, url_param, null,
				new CommonHttp.CommonHttpCallBack() {
					@Override
					public void OnHttpData(int UrlID, CommonHttpUrlParams param,
							int status, byte[] data) {
						// Only replies for UrlID 0 are handled. A status of 0 with data is decoded
						// with the platform default charset; anything else shows a retry dialog.
						if (UrlID == 0) {
							if (status == 0 && data != null) {
								String text = new String(data);
								handleGetmyinf(text);
							} else {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										BattleDialog dialog = BattleFloatViewMgr
												.getInstance()
												.createDialogWindow(3);
										dialog.setContextText("联网失败，请稍后再试");
										dialog.setOkText("重试");
										dialog.setCancelText("退出游戏");
										dialog.setKDialogListener(new BattleDialog.KDialogListener() {
											@Override
											public void onDialogOkClosed() {
												// Retry closes the dialog and sends the same request
												// again, so repeated failures keep reopening the
												// dialog; cancel ends the whole process with
												// System.exit.
												BattleFloatViewMgr
														.getInstance()
														.removeDialogWindow();
												handleGetMyinfo(mActivity);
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
					}
				});
	}

	@Override
	protected void onDetachedFromWindow() {
		mIsViewAttached = false; 
		super.onDetachedFromWindow();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs on whatever thread delivers the HTTP callback, so it only parses here and posts all
	 * adapter and dialog work to mHandler.
	 */
	private void handleGetmyinf(String data) {
		if (data == null) {
			return;
		}

		String str = new String(data);
		if (str == null) {
			// 不用处理
			return;
		}
		try {
			JSONObject json = new JSONObject(str);
			int result = json.getInt("result");
			// Results other than 0 and 5 are ignored, leaving the current list on screen.
			if (result == 0) {
				JSONArray array = json.getJSONArray("data");
				// The list is built in full before being posted, so the adapter never sees a
				// partial list. If any entry lacks task, conis or id, getString or getInt throws
				// and the catch below drops the whole reply, while optInt fields fall back to 0.
				final ArrayList<TaskInfo> rankingList = new ArrayList<TaskInfo>();
				for (int i = 0; i < array.length(); i++) {
					TaskInfo info = new TaskInfo();
					JSONObject obj = array.getJSONObject(i);
					info.taskname = obj.getString("task");
					info.finishtask = obj.optInt("taskfinished");
					info.totaltask = obj.optInt("tasknum");
					info.coins = obj.getInt("conis");
					info.id = obj.getInt("id");
					info.status = obj.optInt("status");
					info.percent = obj.optInt("percent");
					rankingList.add(info);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mIsViewAttached) {
							adapter.setRankingList(rankingList);
							adapter.notifyDataSetChanged();
						}
					}
				});
			} else if (result == 5) { // Token错误，需要重新登录
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mIsViewAttached) {
							CommonUtil.showTokenErrDialog();
						}

					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes the back key and closes the panel the same way the title back button does.
	 */
	@Override
	public boolean onBackPressed() {
		BattleFloatViewMgr.getInstance().removeBattleTasksWindow(getContext());
		return true;
	}

	/**
	 * Called by an item view after a claim. On result 0 it marks the first task with the matching
	 * id as status 2, in place inside the adapter's list, and posts a refresh; if no id matches,
	 * the refresh redraws unchanged rows. Any other result posts a failure toast.
	 */
	@Override
	public void onGetCoinsFinish(int result, int id) {
		if(result == 0){
			//领取金币成功，更新当前ListView
			ArrayList<TaskInfo> ranklist = adapter.getRankingList();
			
			for(TaskInfo info : ranklist){
				if(info.id == id){
					info.status = 2;
					break;
				}
			}
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mIsViewAttached) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}else{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
						Toast.makeText(mActivity, "啊哦，领取乐币失败，再试一次吧~", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
