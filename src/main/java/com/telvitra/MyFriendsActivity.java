/*
 * Shows the user's friend list. onCreate sets `msgType` before the base onCreate and sizes the top
 * bar and its back button. It then puts a `MyFriendView`, filling the list container, into the
 * layout and shows its local data. Each resume calls the view's `onStart`, and the back button
 * calls `onBackPressed`.
 */
package com.telvitra;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvitra.ui.MyFriendView;
import com.telvitra.ui.PagerBaseView;
import com.telvitra.util.DisplayUtils;

public class MyFriendsActivity extends BaseActivity implements
		View.OnClickListener
{
	private static String TAG = "MyFriendsActivity";
	private PagerBaseView friendView = null;
	private Handler handler = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnLeft:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `msgType` is set before `super.onCreate` so the base class already sees it there.
		msgType = 8000000;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriends);
		
		
		RelativeLayout top = (RelativeLayout) findViewById(R.id.top);
		LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) top.getLayoutParams();
		topParams.height = DisplayUtils.scaleSize(this, 94);
		top.setLayoutParams(topParams);
		RelativeLayout left = (RelativeLayout) findViewById(R.id.ibtnLeft);
		left.setOnClickListener(this);
		RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) left.getLayoutParams();
		itemParams.width = DisplayUtils.scaleSize(this, 140);
		itemParams.height = DisplayUtils.scaleSize(this, 94);
		left.setLayoutParams(itemParams);
		left.setOnClickListener(this);
		
		// Activity上主view
        friendView = new MyFriendView(this, msgReceiver, false);
		RelativeLayout frameView = (RelativeLayout) findViewById(R.id.listcontainer);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		friendView.setLayoutParams(params);
		// The view is added at MATCH_PARENT, so it fills the whole list container.
		frameView.addView(friendView);
		// Local data is switched on before `onShow`, so the first display uses it.
		friendView.setLocalData(true);
        friendView.onShow();
	}

	@Override
	protected void onDestroy() {
		// `alive` is cleared before the base class tears down.
		alive = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// `onStart` also runs on the first resume after onCreate, not only on a return to the
		// screen.
		friendView.onStart();
	}

}
