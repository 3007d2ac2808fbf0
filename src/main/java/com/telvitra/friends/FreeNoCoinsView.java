/*
 * Shows the friends panel's no-coins state: a free-count line, an info text, a button that opens
 * FreeCoinsActivity and a button that asks the owning MyFriendView to show its add-friend screen.
 * The constructor hangs a new MessageCenter under the parent one, then initViews inflates the
 * layout and sizes each child in scaled units. On attach the base class starts a friend reload and
 * this class refreshes the count, and both button clicks are gated on UserSession login.
 */
package com.telvitra.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.FreeCoinsActivity;
import com.telvitra.TelviTra;
import com.telvitra.R;
import com.telvitra.msg.MessageCenter;
import com.telvitra.ui.MyFriendView;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;

public class FreeNoCoinsView extends FriendBaseView implements View.OnClickListener{
	
	private Activity activity = null;
	/**
	 * Cached in initViews so onAttachedToWindow can rewrite the count without another lookup.
	 */
	private TextView countText = null;
	
	public FreeNoCoinsView(Activity act, MyFriendView friendView, MessageCenter mc){
		super(act);
		this.activity = act;
		this.friendView = friendView;
		// messageTask must be set before the view is attached, since FriendBaseView.loadFriends
		// returns early while it is null; when mc is given, the new center is registered as its
		// child.
		this.messageTask = new MessageCenter(activity, 1150600);
		if(mc != null){
			mc.addChild(messageTask);
		}
		initViews(act);
	}
	
	private void initViews(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_free_no_coins, this);
		
		countText = (TextView)findViewById(R.id.count_text);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30f));
		// Formatted with the free count, then the limit, from FriendManager; onAttachedToWindow
		// repeats this to pick up later changes.
		countText.setText(getResources().getString(R.string.fs_free_text, FriendManager.getInstance().getFreeCount(), FriendManager.getInstance().getFreeLimit()));
		
		// TelviTra.activeSession is used here as a pixel height. Zero or below falls back to the
		// full screen height.
		int viewHeight = TelviTra.activeSession;
		if(viewHeight <= 0){
			viewHeight = TelviTra.getInstance().getScreenHeight();
		}
		//centerview height
		int cHeight = viewHeight - DisplayUtils.scaleSize(activity, 115f) - 
				DisplayUtils.scaleSize(activity, 94f) - DisplayUtils.scaleSize(activity, 42f) - DisplayUtils.scaleSize(activity, 78f) - 
				DisplayUtils.scaleSize(activity, 11f) - DisplayUtils.scaleSize(activity, 25f);

		// cHeight is the height left after six scaled fixed blocks totalling 365 units, and both
		// text margins take fixed shares of it. For example, with cHeight = 877 px, free_info gets
		// 877*143/877 = 143 px and the invite info 171 px. Multiplying before the integer division
		// keeps the fraction, and a negative cHeight gives negative margins.
		TextView tv = (TextView)findViewById(R.id.free_info);
		LinearLayout.LayoutParams tParams = (LinearLayout.LayoutParams)tv.getLayoutParams();
		tParams.topMargin = cHeight * 143/877;
		tv.setLayoutParams(tParams);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30f));
		
		
		TextView tv2 = (TextView)findViewById(R.id.get_free_coin);
		LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams)tv2.getLayoutParams();
		p2.width = DisplayUtils.scaleSize(context, 237f);
		p2.height = DisplayUtils.scaleSize(context, 67f);
		p2.topMargin = DisplayUtils.scaleSize(context, 19f);
		tv2.setLayoutParams(p2);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 36f));
		tv2.setOnClickListener(this);
		
		//info
		TextView invi = (TextView)findViewById(R.id.no_coins_invite_info);
		LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams)invi.getLayoutParams();
		p3.topMargin = cHeight * 171/877;
		invi.setLayoutParams(p3);
		invi.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30f));

		//add friends
		TextView add_friends = (TextView)findViewById(R.id.fs_add_friends);
		LinearLayout.LayoutParams p4 = (LinearLayout.LayoutParams)add_friends.getLayoutParams();
		p4.width = DisplayUtils.scaleSize(context, 324f);
		p4.height = DisplayUtils.scaleSize(context, 69f);
		p4.topMargin = DisplayUtils.scaleSize(context, 34f);
		add_friends.setLayoutParams(p4);
		add_friends.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 36f));
		add_friends.setOnClickListener(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		// super sets attached and starts the friend reload before the count text is refreshed.
		super.onAttachedToWindow();
		if(countText != null){
			// Without network or login the count is blanked, so a count from an earlier attach
			// isn't left visible.
			if(AppUtils.isNetworkAvailable(activity) && UserSession.isLoggedIn()){
				countText.setText(getResources().getString(R.string.fs_free_text, FriendManager.getInstance().getFreeCount(), FriendManager.getInstance().getFreeLimit()));
			}else{
				countText.setText("");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.get_free_coin:
			// Logged-out users get a stats event and the confirm dialog instead of navigation; the
			// break skips the start below.
			if(!UserSession.isLoggedIn()){
				StatsUtils.onEvent("to_coin");
				IGFriendsHelper.showConfirmDialog(activity);
				break;
			}
			if(activity != null){
				Intent to_free_coins = new Intent(activity, FreeCoinsActivity.class);
				activity.startActivity(to_free_coins);
			}
			break;
		case R.id.fs_add_friends:
			// Same login gate with its own event name; when logged in the request goes to
			// friendView, or is dropped when none was given.
			if(!UserSession.isLoggedIn()){
				StatsUtils.onEvent("free_add_friend");
				IGFriendsHelper.showConfirmDialog(activity);
				break;
			}
			if(friendView != null){
				friendView.showAddFriend();
			}
			break;
		}
	}
}
