/*
 * Shows the free-coins panel: a list of incoming friend messages that the user can claim in bulk,
 * with either each item's first prize or its second prize. The constructor creates a CoinsRequest
 * task and must do so before initViews, because the adapter gets that task as its sender. Button
 * clicks update the items in the adapter's list, send them through the task and show the progress
 * bar. The reply arrives in onSendResult, which posts UI tasks to a main-looper handler. Sender
 * and avatar listeners are registered on attach and update and cleared on detach, and avatar
 * callbacks fill missing bitmaps from the shared cache.
 */
package com.telvitra.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.FreeCoinsActivity;
import com.telvitra.R;
import com.telvitra.manager.AccountManager;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.FriendMsgPrize;
import com.telvitra.msg.IGMsgClientListener;
import com.telvitra.msg.IGMsgSenderListener;
import com.telvitra.msg.MessageCenter;
import com.telvitra.msg.MsgCenter;
import com.telvitra.ui.MyFriendView;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeCoinsView extends FriendBaseView implements View.OnClickListener,
		GetUserAvatarMgr.IGGetFriendAvatarListener, IGMsgClientListener, IGMsgSenderListener {
	Context context;
	View contentView;
	FreeCoinsAdapter adapter;
	/**
	 * Built on the main looper, so every task posted here runs on the UI thread, whatever thread
	 * the callbacks arrive on.
	 */
	Handler handler = null;
	/**
	 * Not cancelable; shown when attached online and before each send, and stopped through posted
	 * tasks.
	 */
	ProgressBarView progressBar2 = null;
	/**
	 * Shows the remaining first and second prize quotas when online and logged in, and is cleared
	 * otherwise.
	 */
	TextView summaryText = null;

	public FreeCoinsView(Context context, MyFriendView _friendView,
			MessageCenter sender) {
		super(context);

		this.context = context;
		friendView = _friendView;
		handler = new Handler(context.getMainLooper());

		progressBar2 = new ProgressBarView(context);
		progressBar2.setCancelable(false);
		progressBar2.setMessage(R.string.msg_loading);

		handler = new Handler(this.context.getMainLooper());

		// Must run before initViews, which passes messageTask to the adapter; with a null sender
		// the task is still created but not added.
		messageTask = new CoinsRequest(this, context, 1150600);
		if (sender != null)
			sender.addTask(messageTask);

		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated layout to this view, so the findViewById
		// calls below search it.
		contentView = layoutInflater.inflate(R.layout.layout_freecoins, this);
		TextView buttonText = (TextView) findViewById(R.id.bWinCoins);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonText
				.getLayoutParams();
		lp.height = DisplayUtils.scaleSize(context, 120);
		buttonText.setLayoutParams(lp);
		buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(
				context, 36));
		buttonText.setOnClickListener(this);
		
		LinearLayout layGrayCenter = (LinearLayout) findViewById(R.id.layGrayCenter);
		lp = (RelativeLayout.LayoutParams) layGrayCenter
				.getLayoutParams();
		lp.bottomMargin = DisplayUtils.scaleSize(context, 21);
		layGrayCenter.setLayoutParams(lp);

		buttonText = (TextView) findViewById(R.id.bFreeCoinsHelpFriends);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) buttonText
				.getLayoutParams();
		lp2.width = DisplayUtils.scaleSize(context, 200);
		lp2.height = DisplayUtils.scaleSize(context, 68);
		buttonText.setLayoutParams(lp2);
		buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(
				context, 36));
		buttonText.setOnClickListener(this);

		buttonText = (TextView) findViewById(R.id.bFreeCoinsAskFriends);
		lp2 = (LinearLayout.LayoutParams) buttonText.getLayoutParams();
		lp2.width = DisplayUtils.scaleSize(context, 200);
		lp2.height = DisplayUtils.scaleSize(context, 68);
		lp2.leftMargin=DisplayUtils.scaleSize(context, 100);
		buttonText.setLayoutParams(lp2);
		buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(
				context, 36));
		buttonText.setOnClickListener(this);
		
		summaryText = (TextView) findViewById(R.id.CoinsFreeCount);
		lp = (RelativeLayout.LayoutParams) summaryText.getLayoutParams();
		lp.leftMargin = DisplayUtils.scaleSize(context, 25);
		summaryText.setLayoutParams(lp);
		summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(
				context, 30));

		
		ListView messageList=(ListView) findViewById(R.id.lvCoinsList);
		
		lp=(android.widget.RelativeLayout.LayoutParams) messageList.getLayoutParams();
		lp.topMargin=DisplayUtils.scaleSize(context, 7);
		lp.bottomMargin=DisplayUtils.scaleSize(context, 10);
		lp.leftMargin=DisplayUtils.scaleSize(context, 25);
		lp.rightMargin=DisplayUtils.scaleSize(context, 25);
		messageList.setLayoutParams(lp);

		adapter = new FreeCoinsAdapter(context, messageTask, progressBar2);
		messageList.setAdapter(adapter);
		messageList.setDividerHeight(0);
		messageList.setOnScrollListener(new ListScrollListener(this));

		// The panel starts invisible; this method never makes it visible.
		contentView.setVisibility(View.INVISIBLE);
	}

	private void refreshList(ArrayList list) {

		// Nothing is posted while detached; an empty list goes to ShowEmptyTask, any other list to
		// UpdateAdapterTask.
		if (attached) {
			if (list.size() == 0) {
				// 显示为空框
				handler.post(new ShowEmptyTask(this, list));
			} else if (adapter != null) {
				handler.post(new UpdateAdapterTask(this, list));
			}
		}
	}

	final void refreshView() {
		if (attached && adapter != null) {
			handler.post(new RefreshViewTask(this));
		}
	}

	@Override
	public void onGetAvatarFinished() {
		// Fills only the items that still lack an avatar, then posts ApplyAvatarsTask once per
		// callback, even when the cache had none of the nicknames.
		ArrayList list = adapter.getItems();

		if (list != null) {
			for (Object o : list) {
				FriendMsgItem item = (FriendMsgItem) o;
				if (item.avatar == null) {
					Bitmap bitmap = AppHolder.getInstance().getAvatarCache().get(item.nickname);
					if (bitmap != null) {
						item.avatar = bitmap;
					}
				}
			}

			handler.post(new ApplyAvatarsTask(this));
		}
	}

	
	@Override
	public void onSendResult(int state, String result) {
		// State 0 means the reply holds a JSON array of objects with ret, msgid and an optional
		// status that defaults to -1.
		if (state == 0) {
			messageTask.setClientListener(this);
			try {
				JSONArray results = new JSONArray(result);
				if (results != null && results.length() > 0) {
					ArrayList list = adapter.getItems();

					for (int n = 0; n < results.length(); n++) {
						JSONObject object = results.getJSONObject(n);
						int rt = object.getInt("ret");
						int id = object.getInt("msgid");
						int status = object.optInt("status", -1);

						// For ret 0 the first item with that msgId updates the status and posts a
						// success task. For example, two results with ret 0 that both match items
						// post two success tasks.
						if (rt == 0) {
							for (Object o : list) {
								FriendMsgItem item = (FriendMsgItem) o;
								if (item.msgId == id) {
									AppHolder.getInstance().updateStatus(status);
									handler.post(new RewardSuccessTask(this));
									break;
								}
							}

						} else if (rt == 12) {
							// nothing to do for ret 12

						} else if (rt == -1) {
							// 失败

							handler.post(new RewardFailTask(this));
						}
					}
				}
			} catch (JSONException e) {
				// A missing ret or msgid stops parsing the rest of the array, but control still
				// reaches the refresh below.
				e.printStackTrace();
			}
			
			// Every state-0 reply, whether parsed or not, asks for the message list again and
			// broadcasts the info refresh action.
			MsgCenter.getInstance().requestMessages(null, 0, null);
			AccountManager.getInstance().getContext().sendBroadcast(new Intent("REFLUSH_MYINFO_ACTION"));
		} else if (state == 5) {

			// State 5 gets its own error task; any other nonzero state is treated as a server
			// error.
			handler.post(new ErrorTask(this));

		} else {
			handler.post(new ServerErrorTask(this));
		}
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		// Registers again when attached, since onDetachedFromWindow clears both listeners.
		if (attached) {
			MsgCenter.getInstance().setSenderListener(this);
			GetUserAvatarMgr.getInstance().setListener(this);
		}
	}

	@Override
	public void onDataChanged() {
		// Runs only while attached and with a progress bar; it detaches the client listener before
		// posting the stop.
		if (progressBar2 != null && attached) {
			messageTask.setClientListener((IGMsgClientListener) null);
			handler.post(new StopTask(this));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The quota text and the progress bar appear only when the network is up and a user is
		// logged in.
		if (AppUtils.isNetworkAvailable(context) && UserSession.isLoggedIn()) {
			if (summaryText != null)
				summaryText.setText(getResources().getString(R.string.free_coins_count,AppHolder.getInstance().getFirstPrizeLeft(),AppHolder.getInstance().getSecondPrizeLeft()));
			progressBar2.show();
		}else{
			summaryText.setText("");
		}
		// Listener registration happens on every attach, whether or not the device is online.
		MsgCenter.getInstance().setSenderListener(this);
		GetUserAvatarMgr.getInstance().setListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bWinCoins:
			Intent intent = null;
			if (context != null) {
				intent = new Intent(context, FreeCoinsActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.bFreeCoinsAskFriends:
			if(AppUtils.isNetworkAvailable(context)&&UserSession.isLoggedIn()){
				// Each count starts at the remaining quota and drops once per item whose second
				// prize is of that kind. Example: 2 first-prize left and 2 such items gives count1
				// 0, which still suffices; the tip is shown only when a count drops below 0.
				int count1=AppHolder.getInstance().getFirstPrizeLeft();
				int count2=AppHolder.getInstance().getSecondPrizeLeft();
				ArrayList list = adapter.getItems();
				
				for(Object o : list){
					FriendMsgItem item=(FriendMsgItem) o;
					// Every item needs at least two prizes, or get(1) throws
					// IndexOutOfBoundsException.
					int prizeId=((FriendMsgPrize) item.prizes.get(1)).id;
					if(AppHolder.getInstance().isFirstPrize(prizeId)){
						count1--;
					}else if(AppHolder.getInstance().isSecondPrize(prizeId)){
						count2--;
					}
					
				}
				// Item fields are changed only after the quota check passes.
				if(count1>=0){
					if(count2>=0){
						for(Object o : list){
							FriendMsgItem item=(FriendMsgItem) o;
							item.status=1;
							item.prizeId=((FriendMsgPrize) item.prizes.get(1)).id;
							item.prizeType=((FriendMsgPrize) item.prizes.get(1)).type;
						}
						adapter.notifyDataSetChanged();
						// The progress bar is shown before sending, and the adapter has already
						// been told the items changed.
						progressBar2.show();
						messageTask.sendMessages(list);
						
					}else{
						IGFriendsHelper.showTipDialog(context, context.getString(R.string.questionaire_second_exceed));
					}
				}else{
					// Reached whenever count1 is below zero, even if count2 is too, so only the
					// first-prize tip is shown then.
					IGFriendsHelper.showTipDialog(context, context.getString(R.string.questionaire_first_exceed));
				}

			}else{
				IGFriendsHelper.showMessageDialog(context, context.getString(R.string.sdk_network_disconn));
			}
			break;
		case R.id.bFreeCoinsHelpFriends:
			
			// Unlike the ask path, no quota is checked; every item claims its first prize, so each
			// needs at least one prize or get(0) throws.
			if(AppUtils.isNetworkAvailable(context)&&UserSession.isLoggedIn())
			{
				progressBar2.show();
				ArrayList list = adapter.getItems();
				for(Object o : list){
					FriendMsgItem item=(FriendMsgItem) o;
					item.status=1;
					item.prizeId=((FriendMsgPrize) item.prizes.get(0)).id;
					item.prizeType=((FriendMsgPrize) item.prizes.get(0)).type;
				}
				adapter.notifyDataSetChanged();
						
				messageTask.sendMessages(list);

			}else{
				IGFriendsHelper.showMessageDialog(context, context.getString(R.string.sdk_network_disconn));
			}
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears both singleton listeners so they do not call back into a view that is no longer
		// attached.
		MsgCenter.getInstance().setSenderListener((IGMsgSenderListener) null);
		GetUserAvatarMgr.getInstance().clearListener();
	}
}
