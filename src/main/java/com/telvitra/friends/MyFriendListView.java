/*
 * Shows the signed-in user's friend list with a header (add, search, avatar, hint) and a message
 * footer whose badge is toggled through posted runnables. On attach or update the view registers
 * itself as the listener on the GetUserAvatarMgr and IGFriendsHelper singletons, then requests a
 * page of friends. Fetch, delete and avatar callbacks read and change the shared FriendManager
 * state and post UI work to a main-looper handler. Detaching clears those listeners, so any later
 * attach or update must register them again before results can arrive here.
 */
package com.telvitra.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.FriendMsgActivity;
import com.telvitra.R;
import com.telvitra.msg.MessageCenter;
import com.telvitra.ui.KDialog;
import com.telvitra.ui.MyFriendView;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.UserSession;

import java.util.ArrayList;

import unnamed.FriendItem;

public class MyFriendListView extends FriendBaseView implements
		View.OnClickListener, GetUserAvatarMgr.IGGetFriendAvatarListener, IGFriendsHelper.IGActionFriendsListener,IGFriendsHelper.IGFriendsFetcerListener {

	/** context */
	Context context;

	/**
	 * Created in initView and shared with the list, so the fetch and delete callbacks refresh it
	 * only through the runnables they post.
	 */
	FriendListAdapter adapter;

	/** header */
	RelativeLayout headerLayout;
	TextView addFriendButton;
	TextView searchButton;
	ImageView avatarImage;
	TextView hintText;

	/** footer */
	RelativeLayout messageLayout;
	TextView badgeText;
	private MessageCenter friendMsgHandler;

	Handler handler = null;
	/**
	 * Edit mode handed to the adapter; a successful action resets it to 0, the same mode initView
	 * starts with.
	 */
	int selectedIndex = 0;
	/**
	 * Records the latest showTip or hideTip request, even when that call returned before posting
	 * anything.
	 */
	private boolean tipShown = false;

	boolean isLoading = false;
	/**
	 * Mirrors which background updateButtonState last gave the add button: true for the normal
	 * drawable, false for the greyed one.
	 */
	boolean buttonActive = false;

	public MyFriendListView(Context context, MyFriendView friendView,MessageCenter msgListener) {
		super(context);
		this.context = context;
		this.friendView = friendView;

		// The handler is bound to the main looper, so every runnable posted by the callbacks below
		// updates views on the main thread.
		handler = new Handler(this.context.getMainLooper());

		// Both message handlers are built whether or not a hub is passed; the counter also hangs
		// under messageTask, as the messages fetched for that node reach only its own children.
		messageTask = new MessageCenter(context,1150400);
		if(msgListener != null){
			msgListener.addHandler(messageTask);
		}
		friendMsgHandler = new FriendListMsgHandler(this,context,1150401);
		friendMsgHandler.setMode(1);
		if(msgListener != null){
			msgListener.addHandler(friendMsgHandler);
		}
		messageTask.addHandler(friendMsgHandler);
		
		initView(context);
	}

	private void initView(Context context) {

		// The layout must be inflated into this view before any findViewById below, or each lookup
		// would return null and the casts that follow would fail.
		LayoutInflater.from(context).inflate(R.layout.friend_list, this);

		RelativeLayout.LayoutParams params;
		// header
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.fl_header);
		params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// Every size and margin in this method goes through DisplayUtils.scale, and every text
		// size through scaleText, instead of using the raw numbers as pixels.
		params.height = DisplayUtils.scale(context, 120);
		layout.setLayoutParams(params);

		addFriendButton = (TextView) findViewById(R.id.fl_btn_add);
		params = (RelativeLayout.LayoutParams) addFriendButton.getLayoutParams();
		params.width = DisplayUtils.scale(context, 199);
		params.height = DisplayUtils.scale(context, 67);
		params.rightMargin = DisplayUtils.scale(context, 30);
		addFriendButton.setLayoutParams(params);
		addFriendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,DisplayUtils.scaleText(context, 36));
		addFriendButton.setOnClickListener(new AddFriendClickListener(this));

		searchButton = (TextView) findViewById(R.id.fl_btn_search);
		params = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
		params.width = DisplayUtils.scale(context, 121);
		params.height = DisplayUtils.scale(context, 67);
		params.rightMargin = DisplayUtils.scale(context, 20);
		searchButton.setLayoutParams(params);
		searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,DisplayUtils.scaleText(context, 36));
		searchButton.setOnClickListener(new SearchClickListener(this));

		headerLayout = (RelativeLayout) findViewById(R.id.fl_layout_header);

		avatarImage = (ImageView) findViewById(R.id.fl_img_header);
		params = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
		params.width = DisplayUtils.scale(context, 63);
		params.height = DisplayUtils.scale(context, 66);
		params.rightMargin = DisplayUtils.scale(context, 12);
		avatarImage.setLayoutParams(params);

		hintText = (TextView) findViewById(R.id.fl_txt_hint);
		params = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
		hintText.setLayoutParams(params);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(context, 24));

		// footer
		messageLayout = (RelativeLayout) findViewById(R.id.fl_layout_msg);
		params = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
		params.width = DisplayUtils.scale(context, 119);
		params.height = DisplayUtils.scale(context, 68);
		params.leftMargin = DisplayUtils.scale(context, 30);
		messageLayout.setLayoutParams(params);
		messageLayout.setOnClickListener(this);

		ImageView iconImage = (ImageView) findViewById(R.id.fl_img_msg_icon);
		params = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
		params.width = DisplayUtils.scale(context, 71);
		params.height = DisplayUtils.scale(context, 54);
		iconImage.setLayoutParams(params);

		badgeText = (TextView) findViewById(R.id.fl_txt_msg_badge);
		params = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
		params.width = DisplayUtils.scale(context, 76);
		params.height = DisplayUtils.scale(context, 40);
		badgeText.setLayoutParams(params);
		badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,DisplayUtils.scaleText(context, 30));

		ListView listView = (ListView) findViewById(R.id.fl_list);
		listView.setDividerHeight(0);
		listView.setPadding(DisplayUtils.scale(this.context, 26),
				DisplayUtils.scale(this.context, 26),
				DisplayUtils.scale(this.context, 26),
				DisplayUtils.scale(this.context, 26));

		adapter = new FriendListAdapter(context, this);
		listView.setAdapter(adapter);
		// Starts the adapter in edit mode 0, matching the initial selectedIndex.
		adapter.setEditMode(0);

		listView.setOnScrollListener(new FriendListScrollListener(this));
	}

	private void showTip(final String message) {
		// The flag is set before the guard, so an empty message still counts as a shown tip though
		// nothing is posted.
		tipShown = true;
		if (TextUtils.isEmpty(message) || badgeText == null
				|| messageLayout == null) {
			return;
		}

		// The handler is rebuilt lazily in case it was cleared, keeping the post below from
		// failing on null.
		if (handler == null) {
			handler = new Handler(this.context.getMainLooper());
		}

		handler.post(new ShowTipRunnable(this,message));
	}

	final void hideTip() {
		// Mirrors showTip: the flag is cleared even if the badge views are missing and nothing is
		// posted.
		tipShown = false;

		if (badgeText == null || messageLayout == null) {
			return;
		}

		if (handler == null) {
			handler = new Handler(this.context.getMainLooper());
		}

		handler.post(new HideTipRunnable(this));
	}

	final void showConfirmDialog(Context context) {
		KDialog dialog = new KDialog(context);
		dialog.setTitle(R.string.delete_dialog_title);
		dialog.setSubMessage(R.string.delete_dialog_sub_msg);
		dialog.setPositiveButton(R.string.delete_dialog_confirm_btn);
		dialog.setNegativeButton(R.string.delete_dialog_cancel_btn);
		// The listener receives both this view and the dialog, so it can act on the list and close
		// the dialog when a button is pressed.
		dialog.setOnDialogListener(new DeleteDialogListener(this,dialog));
		dialog.show();
	}

	/** update */
	@Override
	public void onUpdate() {
		super.onUpdate();
		// Updates that arrive while detached are ignored; the attach handler repeats the same
		// login check once the view is back on screen.
		if ((!attached)) {
			return;
		}

		if (UserSession.isLoggedIn()) {
			// Re-registers with the singletons because onDetachedFromWindow clears these
			// listeners; without this, results from loadFriendList would not reach this view.
			GetUserAvatarMgr.getInstance().setListener(this);
			IGFriendsHelper.getInstance().setActionListener((IGFriendsHelper.IGActionFriendsListener) this);
			IGFriendsHelper.getInstance().setFetcherListener((IGFriendsHelper.IGFriendsFetcerListener) this);
			loadFriendList();
		} else {
			// When logged out, the shared friend and avatar caches are emptied and the adapter is
			// given the now-empty list before switching to the no-friend view.
			FriendManager.getInstance().clearFriends();
			FriendManager.getInstance().clearAvatars();
			if (adapter != null) {
				adapter.setFriends(FriendManager.getInstance().getFriends());
				adapter.notifyDataSetChanged();
			}
			friendView.showNoFriendView();
		}
	}

	/** friend view related methods */
	public void updateButtonState() {
		ArrayList<String> list = FriendManager.getInstance().getSelectedIds();

		// Any selected id greys the add button; a null or empty selection enables it. For example,
		// two selected ids give the greyed background.
		if (list != null && list.size() > 0) {
			setButtonInactive();
		} else {
			setButtonActive();
		}
	}

	private void setButtonActive() {
		buttonActive = true;

		if (addFriendButton != null) {
			addFriendButton.setBackgroundResource(R.drawable.btn_uni_new);
		}
	}

	private void setButtonInactive() {
		buttonActive = false;

		if (addFriendButton != null) {
			addFriendButton.setBackgroundResource(R.drawable.btn_uni_new_g);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Listeners are registered before the login check here, so they are in place whichever
		// branch runs.
		GetUserAvatarMgr.getInstance().setListener(this);
		IGFriendsHelper.getInstance().setActionListener(this);
		IGFriendsHelper.getInstance().setFetcherListener(this);
		if (UserSession.isLoggedIn()) {
			loadFriendList();
		} else {
			FriendManager.getInstance().clearFriends();
			FriendManager.getInstance().clearAvatars();
			if (adapter != null) {
				adapter.setFriends(FriendManager.getInstance().getFriends());
				adapter.notifyDataSetChanged();
			}
			friendView.showNoFriendView();
		}
	}

	/** 加载好友 */
	private void loadFriendList() {
		if (progressBar != null) {
			progressBar.show();
		}

		FriendListRequest request = new FriendListRequest();
		request.userId = UserSession.getUserId();
		// The page token stored in FriendManager is sent, so repeated calls continue from wherever
		// the last fetch left that token.
		request.pageSize = DisplayUtils.toPageSize(35);
		request.loadType = 0;
		request.scope = 256;
		request.pageToken = FriendManager.getInstance().getPageToken();
		IGFriendsHelper.getInstance().loadFriendList(request);
	}

	@Override
	public void onFriendsFetched(final int errCode, final String message) {
		if (progressBar != null) {
			progressBar.dismiss();
		}
		// Code 0 with no friends shows the empty state; code 37 chooses its runnable by whether
		// friends are already cached; every other code posts the failure runnable.
		if (errCode == 0) {
			if(FriendManager.getInstance().getFriends().size() == 0){
				handler.post(new EmptyFriendsRunnable(this));
			}else{
				for(FriendItem item:FriendManager.getInstance().getFriends()){
					// Only missing avatars are filled from the avatar map, looked up by the item
					// id; avatars already set are kept, and ids absent from the map leave the item
					// unchanged.
					if(item.avatar == null){
						Bitmap b = FriendManager.getInstance().getAvatarMap().get(item.id);
						if(b != null){
							item.avatar = b;
						}
					}
				}
				
				handler.post(new FriendsLoadedRunnable(this));
			}
		} else if (errCode == 37) {
			if (FriendManager.getInstance().getFriends().size() == 0) {
				handler.post(new NoMoreEmptyRunnable(this));
			} else {
				handler.post(new NoMorePageRunnable(this));
			}
		} else {
			handler.post(new FetchFailedRunnable(this));
		}
	}

	@Override
	public void onActionResult(final int errCode, FriendsActionRequest action) {
		// The progress dismissal is posted only while attached; the other outcomes except code 5
		// are posted regardless.
		if (progressBar != null && attached) {
			handler.post(new DismissProgressRunnable(this));
		}

		if (errCode == 0) {
			selectedIndex = 0;
			adapter.setEditMode(selectedIndex);

			// drop the friends whose ids were selected
			ArrayList<FriendItem> list = FriendManager.getInstance().getFriends();
			// Each selected id removes at most the first item with an equal id, and ids with no
			// match are skipped. The break is required: continuing the for-each loop after remove
			// would throw ConcurrentModificationException.
			for (String id : FriendManager.getInstance().getSelectedIds()) {
				for (FriendItem item : list) {
					if (id.equals(item.id)) {
						list.remove(item);
						break;
					}
				}
			}

			FriendManager.getInstance().setFriends(list);
			// Clearing the selection after the removal means a later updateButtonState call
			// enables the add button again.
			FriendManager.getInstance().clearSelectedIds();

			handler.post(new DeleteSuccessRunnable(this));
		} else if (errCode == 5) {
			if (attached) {
				handler.post(new ActionInvalidRunnable(this));
			}
		} else {
			handler.post(new ActionFailedRunnable(this));
		}
	}

	@Override
	public void onGetAvatarFinished() {
		Logger.debug("onGetAvatarFinish");
		
		// Applies the same fill of missing avatars as onFriendsFetched, then posts a refresh so
		// the list redraws with the new bitmaps.
		for(FriendItem item:FriendManager.getInstance().getFriends()){
			if(item.avatar == null){
				Bitmap b = FriendManager.getInstance().getAvatarMap().get(item.id);
				if(b != null){
					item.avatar = b;
				}
			}
		}
		handler.post(new AvatarUpdateRunnable(this));
	}

	@Override
	public void onClick(View v) {
		// Only the message footer registers this view as its click listener; it opens
		// FriendMsgActivity, and other ids fall through unhandled.
		switch (v.getId()) {
		case R.id.fl_layout_msg:
			if (context != null) {
				Intent msgIntent = new Intent(context, FriendMsgActivity.class);
				context.startActivity(msgIntent);
			}
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the singleton listeners so fetch, action and avatar results stop reaching a view
		// that has left the window.
		IGFriendsHelper.getInstance().clearFetcherListener();
		IGFriendsHelper.getInstance().clearActionListener();
		GetUserAvatarMgr.getInstance().clearListener();
	}

}
