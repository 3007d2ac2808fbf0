/*
 * Shows the free-coins screen, where the user picks friends to ask for coins. onCreate sizes every
 * view by scaling design units through DisplayUtils and clears any selection left in the
 * FriendManager singleton; onResume shows the loading view, registers this activity as listener on
 * the GetUserAvatarMgr and IGFriendsHelper singletons, and asks for the friend list, and onPause
 * unregisters again. The fetch, avatar and ask-coins results come back through the three
 * callbacks, which update the shared friend list and selected ids in FriendManager and then post
 * helper task objects through uiHandler to change the views. Selection lives in two places, the
 * FriendManager selected ids and each FriendItem.selected flag, and both are reset on create and
 * destroy.
 */
package com.telvitra;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.friends.AskCoinsFriendListAdapter;
import com.telvitra.friends.FriendListRequest;
import com.telvitra.friends.FriendManager;
import com.telvitra.friends.GetUserAvatarMgr;
import com.telvitra.friends.GetUserAvatarMgr.IGGetFriendAvatarListener;
import com.telvitra.friends.IGFriendsHelper;
import com.telvitra.friends.IGFriendsHelper.IGAskCoinsListener;
import com.telvitra.friends.IGFriendsHelper.IGFriendsFetcerListener;
import com.telvitra.friends.ListScrollListener;
import com.telvitra.ui.KDialog;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.UserSession;

import java.util.ArrayList;

import unnamed.FriendItem;

public class FreeCoinsActivity extends BaseActivity implements OnClickListener,
														       IGGetFriendAvatarListener,
														       IGAskCoinsListener,
														       IGFriendsFetcerListener
{

	TextView  sendButton;
	ProgressBarView loadingView = null;
	AskCoinsFriendListAdapter friendAdapter;
	/**
	 * Created along with the activity, which Android constructs on the main thread, so every task
	 * posted here runs on the main thread.
	 */
	Handler uiHandler = new Handler();
	ListView friendListView;
	CheckBox selectAll;
	TextView confirmButton;
	TextView titleText;
	RelativeLayout nav_layout;
	boolean isResuming = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_coins);

		//Shadow line
		LinearLayout shadow = (LinearLayout) findViewById(R.id.shadow);
		// Colours the shadow strip using the drawable and the given colour value.
		DisplayUtils.applyShadow(shadow, R.drawable.shadow_line, -8532760);

		//The loading view.
		loadingView = new ProgressBarView(this);
		// Cancelable, so the user can dismiss the loading view before the fetch finishes.
		loadingView.setCancelable(true);
		loadingView.setMessageRes(R.string.action_loading);

		/********** Title bar **********/
		//The header size
		RelativeLayout header = (RelativeLayout)findViewById(R.id.header);
		LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
		headerLayoutParams.height = DisplayUtils.scaleSize(this, 94);
		header.setLayoutParams(headerLayoutParams);
		//The back layout on the left of the header
		RelativeLayout back = (RelativeLayout)findViewById(R.id.back);
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
		backParams.width = DisplayUtils.scaleSize(this, 140);
		backParams.height = DisplayUtils.scaleSize(this, 94);
		back.setLayoutParams(backParams);
		back.setOnClickListener(this);
		//The back icon on the left of the header
		ImageView backButton = (ImageView)findViewById(R.id.backbtn);
		RelativeLayout.LayoutParams backBtnParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		backBtnParams.width = DisplayUtils.scaleSize(this, 98);
		backBtnParams.height = DisplayUtils.scaleSize(this, 41);
		backBtnParams.rightMargin = DisplayUtils.scaleSize(this, 12);
		backBtnParams.leftMargin = DisplayUtils.scaleSize(this, 30);
		backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backBtnParams);
		//The menu should not be shown
		RelativeLayout menuButton = (RelativeLayout)findViewById(R.id.menu);
		menuButton.setVisibility(View.GONE);

		//The title text on the center of the header
		TextView titleTxt = (TextView)findViewById(R.id.title);
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		titleTxt.setText(getResources().getString(R.string.title_free_coins));
		titleTxt.setVisibility(View.VISIBLE);

		/********** Top description area **********/
		//The mid description area
		RelativeLayout txtAsk = (RelativeLayout)findViewById(R.id.ask);
		txtAsk.setPadding(DisplayUtils.scaleSize(this, 27), 0, DisplayUtils.scaleSize(this, 27), 0);

		//The send button
		sendButton = (TextView) findViewById(R.id.desc_bonus);
		RelativeLayout.LayoutParams sendParams = (RelativeLayout.LayoutParams) sendButton.getLayoutParams();
		sendParams.width = DisplayUtils.scaleSize(this, 237);
		sendParams.height = DisplayUtils.scaleSize(this, 68);
		sendParams.bottomMargin = DisplayUtils.scaleSize(this, 55);
		sendButton.setLayoutParams(sendParams);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		sendButton.setOnClickListener(new AskClickListener(this));

		/**
		 * Bottom area (Bottom bar, follower selection area)
		 */
		//The confirm text
		confirmButton = (TextView)findViewById(R.id.confirm);
		RelativeLayout.LayoutParams confirmParams = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
		confirmParams.width = DisplayUtils.scaleSize(this, 200);
		confirmParams.height = DisplayUtils.scaleSize(this, 50);
		confirmParams.bottomMargin = DisplayUtils.scaleSize(this, 60);
		confirmParams.rightMargin = DisplayUtils.scaleSize(this, 36);
		confirmButton.setLayoutParams(confirmParams);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 26));

		//The All Friends CheckBox
		selectAll = (CheckBox)findViewById(R.id.checksave);
		RelativeLayout.LayoutParams selectAllParams = (RelativeLayout.LayoutParams) selectAll.getLayoutParams();
		selectAllParams.width = DisplayUtils.scaleSize(this, 40);
		selectAllParams.height = DisplayUtils.scaleSize(this, 40);
		selectAllParams.bottomMargin = DisplayUtils.scaleSize(this, 70);
		selectAllParams.rightMargin = DisplayUtils.scaleSize(this, 5);
		selectAllParams.leftMargin = DisplayUtils.scaleSize(this, 10);
		selectAll.setLayoutParams(selectAllParams);

		RelativeLayout selectAllLayout = (RelativeLayout)findViewById(R.id.toggle);
		selectAllLayout.setOnClickListener(new SelectAllClickListener(this));

		selectAll.setOnCheckedChangeListener(new SelectAllCheckListener(this));

		//The content title
		titleText = (TextView)findViewById(R.id.list_title_txt);
		RelativeLayout.LayoutParams titleTextParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
		titleTextParams.topMargin = DisplayUtils.scaleSize(this, 50);
		titleTextParams.height = DisplayUtils.scaleSize(this, 84);
		titleText.setLayoutParams(titleTextParams);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));

		//The layout at the bottom
		RelativeLayout footer = (RelativeLayout)findViewById(R.id.footer);
		RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footer.getLayoutParams();
		footerParams.bottomMargin = DisplayUtils.scaleSize(this, 42);
		footer.setLayoutParams(footerParams);

		nav_layout = (RelativeLayout)findViewById(R.id.bannerBox);

		//The banner button
		TextView bannerButton = (TextView)findViewById(R.id.bannerButton);
		RelativeLayout.LayoutParams bannerButtonParams = (RelativeLayout.LayoutParams) bannerButton.getLayoutParams();
		bannerButtonParams.width = DisplayUtils.scaleSize(this, 316);
		bannerButtonParams.height = DisplayUtils.scaleSize(this, 67);
		// A value of zero or less makes the margin below fall back to
		// TelviTra.getInstance().getDesignHeight().
		int designHeight = TelviTra.mDesignHeight;
		//Part of the height left over by the other views of the page
		bannerButtonParams.bottomMargin = DisplayUtils.scaleSize((Context) this,
				(float) (((designHeight <= 0 ? TelviTra.getInstance().getDesignHeight() : designHeight)
				- DisplayUtils.scaleSize(this, 94) - DisplayUtils.scaleSize(this, 50) - DisplayUtils.scaleSize(this, 84)
				- DisplayUtils.scaleSize(this, 25) - DisplayUtils.scaleSize(this, 68) - DisplayUtils.scaleSize(this, 72)
				- DisplayUtils.scaleSize(this, 67) - DisplayUtils.scaleSize(this, 44) - DisplayUtils.scaleSize(this, 30)
				- DisplayUtils.scaleSize(this, 121) - DisplayUtils.scaleSize(this, 20) - DisplayUtils.scaleSize(this, 20)
				- DisplayUtils.scaleSize(this, 36)) * 171 / 363));
		bannerButton.setLayoutParams(bannerButtonParams);
		bannerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));
		bannerButton.setOnClickListener(new BannerClickListener(this));

		TextView txtBannerMain = (TextView)findViewById(R.id.txtBannerMain);
		RelativeLayout.LayoutParams txtBannerMainParams = (RelativeLayout.LayoutParams) txtBannerMain.getLayoutParams();
		txtBannerMainParams.bottomMargin = DisplayUtils.scaleSize(this, 44);
		txtBannerMain.setLayoutParams(txtBannerMainParams);
		txtBannerMain.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 30));

		ImageView imgBanner = (ImageView)findViewById(R.id.imgBanner);
		RelativeLayout.LayoutParams imgBannerParams = (RelativeLayout.LayoutParams) imgBanner.getLayoutParams();
		imgBannerParams.width = DisplayUtils.scaleSize(this, 400);
		imgBannerParams.height = DisplayUtils.scaleSize(this, 96);
		imgBannerParams.bottomMargin = DisplayUtils.scaleSize(this, 20);
		imgBanner.setLayoutParams(imgBannerParams);

		TextView txtBannerAction = (TextView)findViewById(R.id.txtBannerAction);
		RelativeLayout.LayoutParams txtBannerActionParams = (RelativeLayout.LayoutParams) txtBannerAction.getLayoutParams();
		txtBannerActionParams.bottomMargin = DisplayUtils.scaleSize(this, 20);
		txtBannerActionParams.leftMargin = DisplayUtils.scaleSize(this, 34);
		txtBannerAction.setLayoutParams(txtBannerActionParams);
		txtBannerAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(this, 36));

		//The follower list;
		friendListView = (ListView)findViewById(R.id.listview);
		//Set the follower data adapter
		friendAdapter = new AskCoinsFriendListAdapter(this);
		friendListView.setAdapter(friendAdapter);
		friendListView.setDividerHeight(0);
		friendListView.setPadding(DisplayUtils.scaleSize(this, 26),
				DisplayUtils.scaleSize(this, 26), DisplayUtils.scaleSize(this, 26), DisplayUtils.scaleSize(this, 26));
		friendListView.setOnScrollListener(new ListScrollListener(this));

		//clean the all the selected records
		FriendManager.getInstance().clearSelected();
		for(FriendItem item : FriendManager.getInstance().getFriends())
		{
			item.selected = false;
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Shown before the request starts; it is dismissed in onFriendsFetched or, after an ask,
		// through DismissLoadingTask.
		loadingView.show();

		//Fetch the follower list
		FriendListRequest req = new FriendListRequest();
		// Always requests from offset 0, so each resume reloads the list from the start.
		req.userId = UserSession.getUserId();
		req.iconSize = DisplayUtils.toPixelSize(35);
		req.localFriends = FriendManager.getInstance().getLocalFriends();
		req.offset = 0;
		req.flags = 256;

		//set the listeners
		GetUserAvatarMgr.getInstance().setListener(this);

		IGFriendsHelper.getInstance().setAskCoinsListener(this);
		IGFriendsHelper.getInstance().setFetcherListener(this);
		//Make the task to fetch the follower;
		IGFriendsHelper.getInstance().loadFriendList(req);
	}

	@Override
	protected void onPause()
	{
		// The listeners set in onResume are released here and set again on the next resume.
		GetUserAvatarMgr.getInstance().setListener(null);
		IGFriendsHelper.getInstance().setAskCoinsListener(null);
		IGFriendsHelper.getInstance().setFetcherListener(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// FriendManager is a singleton that outlives this activity, so selection is cleared here
		// as well as in onCreate.
		FriendManager.getInstance().clearSelected();
		for(FriendItem item : FriendManager.getInstance().getFriends())
		{
			item.selected = false;
		}
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		// Only the back area is registered with this listener, and it behaves like the system back
		// key.
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
			break;
		}
	}
	
	@Override
	public void onGetAvatarFinished()
	{
		//Notify to refresh follower images
		Logger.debug("onGetAvatarFinish");

		// Avatars already in the cache are copied onto friends that lack one; friends whose avatar
		// is not cached keep null.
		ArrayList<FriendItem> list = FriendManager.getInstance().getFriends();
		for(FriendItem item : list)
		{
			if(item.avatar == null)
			{
				Bitmap bm = FriendManager.getInstance().getAvatarCache().get(item.id);
				if(bm != null)
				{
					item.avatar = bm;
				}
			}
		}
		// The list redraw is posted to the main thread instead of done inline.
		uiHandler.post(new AvatarRefreshTask(this));
	}
	
	//Confirmation dialog
	final void showConfirmDialog(boolean cancel)
	{
		KDialog dialog = new KDialog(this);
		dialog.setTitle(R.string.free_coins_view_title);
		dialog.setSubMessage(R.string.free_coins_view_confirm_resubmit);
		dialog.setPositiveButton(R.string.button_ok);
		
		dialog.setOnDialogListener(new ConfirmDialogListener(this, cancel, dialog));
		
		dialog.show();
	}
	
	@Override
	public void onAskCoinsResult(int result)
	{
		// The loading view is dismissed only while the activity is alive, and through the handler
		// so the dismissal happens on the main thread.
		if(loadingView != null && alive)
		{
			uiHandler.post(new DismissLoadingTask(this));
		}
		
		// A checked select-all box is reset after every ask, whatever the result.
		if(selectAll.isChecked())
		{
			uiHandler.post(new SelectAllResetTask(this));
		}
		
		// Result 0 takes the asked friends out of the shared list, 5 posts the no-data task only
		// while alive, and any other code posts the error task.
		if(result == 0)
		{
			//Remove the asked friends from the list
			ArrayList<FriendItem> friends = FriendManager.getInstance().getFriends();
			ArrayList<String> selectedIds = FriendManager.getInstance().getSelectedIds();
			for(String key : selectedIds)
			{
				for(FriendItem item : friends)
				{
					// The break is needed: removing from friends inside its for-each and then
					// continuing would throw ConcurrentModificationException. Each selected id
					// removes at most its first matching friend, and the cost grows with selected
					// ids times friends.
					if(key.equals(item.id))
					{
						friends.remove(item);
						break;
					}
				}
			}
			FriendManager.getInstance().setFriends(friends);
			// Selection is cleared only after the removal loop, which reads getSelectedIds.
			FriendManager.getInstance().clearSelected();
			
			uiHandler.post(new AskCoinsSuccessTask(this));
		}
		else if(result == 5)
		{
			if(alive)
			{
				uiHandler.post(new AskCoinsNoDataTask(this));
			}
		}
		else
		{
			uiHandler.post(new AskCoinsErrorTask(this));
		}
		
		
	}

	@Override
	public void onFriendsFetched(int result, String message)
	{
		if(loadingView != null && alive)
		{
			// Unlike onAskCoinsResult, this dismisses the loading view directly instead of posting
			// the call.
			loadingView.dismiss();
		}

		// Result 0 with an empty list shows the empty state; 37 posts the account error task, 5
		// posts the no-data task only while alive, and any other code posts the fetch error task.
		if(result == 0)
		{
			ArrayList<FriendItem> list = FriendManager.getInstance().getFriends();
			
			//Check if there's no data
			if(list.size() == 0)
			{
				uiHandler.post(new EmptyFriendListTask(this));
			}
			else
			{
				//The max number of followers should be loaded at one time
				int getCount = 0;

				//Check if fetching the followers' images
				for(FriendItem item : list)
				{
					if(item.avatar == null)
					{
						Bitmap bm = FriendManager.getInstance().getAvatarCache().get(item.id);
						// Friends over the limit take the else branch with a null bitmap, so their
						// avatar stays null. With 20 uncached friends, the first 15 are requested
						// and the last 5 stay blank until a later fetch or onGetAvatarFinished
						// fills them.
						if(bm == null && getCount < 15)
						{
							//Set the image fetching task
							FriendManager.getInstance().requestAvatar(item.id);
							getCount ++;
						}
						else {
							item.avatar = bm;
						}
					}
				}
				uiHandler.post(new FriendListRefreshTask(this));
			}
		}
		else if(result == 37)
		{
			uiHandler.post(new AccountErrorTask(this));
		}
		else if(result == 5)
		{
			if(alive)
			{
				uiHandler.post(new FetchNoDataTask(this));
			}
		}
		else
		{
			uiHandler.post(new FetchErrorTask(this));
		}
	}
	
	/**
	 * Walks the adapter positions currently on screen, from the first visible position up to the
	 * visible child count, and stops early at the end of the adapter list. With first position 10,
	 * 6 children and 40 items it visits 10 to 15.
	 */
	private void setSelectedVisibleFriends(boolean selected)
	{
		int current_first_idx_follower = friendListView.getFirstVisiblePosition();
		while(current_first_idx_follower < friendListView.getFirstVisiblePosition() + friendListView.getChildCount()
				&& current_first_idx_follower < friendAdapter.getItems().size())
		{
			FriendItem item = (FriendItem)friendAdapter.getItems().get(current_first_idx_follower);
			item.selected = selected;
			if(selected)
			{
				//Add the user to the selected list if not there yet
				if(!FriendManager.getInstance().getSelectedIds().contains(item.id))
				{
					FriendManager.getInstance().addSelected(item.id);
				}
			}
			else {
				// Deselecting clears the flag and selected id of every adapter item, not only the
				// visible ones, and this full pass repeats once for each visible row.
				for(int i = 0; i < friendAdapter.getItems().size() ;i++)
				{
					FriendItem allitem = (FriendItem)friendAdapter.getItems().get(i);
					allitem.selected = false;
					FriendManager.getInstance().removeSelected(allitem.id);
				}

			}

			current_first_idx_follower ++;
		}
	}
}
