/*
 * A two-tab header holding a row of CoinTopTabItemView cells. Cell ids 1 and 2 double as the tab
 * numbers, so a click passes the view id straight to selectTab. selectTab logs a stats event,
 * restyles both cells, handles badges and then notifies the listener. Two MessageCenter handlers
 * are created here and attached to the caller's MessageCenter when one is given. An active
 * add-friend badge on entering tab 2 posts an AddFriendMessage through its handler.
 */
package com.telvitra.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.telvitra.msg.AddFriendMessage;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.DisplayUtil;
import com.telvitra.util.StatsUtils;

public class CoinTopTabView extends LinearLayout implements View.OnClickListener {
	private Context context;
	CoinTopTabItemView myFriendTab;
	CoinTopTabItemView addFriendTab;
	private View indicator;
	private int currentTab = 1;
	private MessageCenter myFriendMsgHandler;
	private MessageCenter addFriendMsgHandler;
	private OnTabChangedListener listener;

	public CoinTopTabView(Context context, MessageCenter msgHandler) {
		super(context);

		setOrientation(VERTICAL);
		this.context = context;
		// setState(1) runs on each handler whether or not a parent MessageCenter was supplied.
		// Only the addChild attachment depends on msgHandler being non-null.
		myFriendMsgHandler = new MyFriendMsgHandler(this, context, 1300100);

		if (msgHandler != null) {
			msgHandler.addChild(myFriendMsgHandler);
		}

		myFriendMsgHandler.setState(1);

		addFriendMsgHandler = new AddFriendMsgHandler(this, context, 1300200);

		if (msgHandler != null) {
			msgHandler.addChild(addFriendMsgHandler);
		}

		addFriendMsgHandler.setState(1);

		buildTabs(context);
	}

	private void buildTabs(Context context) {
		LinearLayout tabRow = new LinearLayout(context);
		tabRow.setOrientation(HORIZONTAL);
		addView(tabRow);

		// Together with weight 1, the two cells share the row equally.
		LinearLayout.LayoutParams tabButtonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.scale(context, 78));
		tabButtonLp.weight = 1;

		myFriendTab = new CoinTopTabItemView(context);
		addFriendTab = new CoinTopTabItemView(context);

		// Both cells share one LayoutParams instance, so changing it later affects both.
		myFriendTab.setLayoutParams(tabButtonLp);
		addFriendTab.setLayoutParams(tabButtonLp);
		// These ids must stay equal to the case labels in selectTab, because onClick forwards
		// getId unchanged.
		myFriendTab.setId(1);
		addFriendTab.setId(2);

		tabRow.addView(myFriendTab);
		tabRow.addView(addFriendTab);

		myFriendTab.setTitle(getResources().getString(2131296760));
		addFriendTab.setTitle(getResources().getString(2131296761));

		myFriendTab.setOnClickListener(this);
		addFriendTab.setOnClickListener(this);
	}

	private void notifyTabListener(int tab) {
		if (listener != null) {
			listener.onTabChanged(tab);
		}
	}

	private void selectTab(int tab) {
		// Any tab number other than 1 or 2 matches no case: nothing is restyled, currentTab keeps
		// its value and the listener is not called.
		switch (tab) {
		case 1:
			StatsUtils.logEvent("my_friend");
			currentTab = 1;

			if (myFriendTab != null) {
				myFriendTab.select();
			}

			if (addFriendTab != null) {
				addFriendTab.deselect();
			}

			if (indicator != null) {
				indicator.setBackgroundResource(2130837848);
			}

			if (myFriendTab != null && myFriendTab.isBadgeActive()) {
				myFriendTab.flashBadge();
			}

			notifyTabListener(tab);
			break;
		case 2:
			StatsUtils.logEvent("add_friend");
			currentTab = 2;

			if (myFriendTab != null) {
				myFriendTab.deselect();
			}

			if (addFriendTab != null) {
				addFriendTab.select();
			}

			if (indicator != null) {
				indicator.setBackgroundResource(2130837849);
			}

			// All three checks must hold. An active add-friend badge with a null handler posts
			// nothing.
			if (addFriendTab != null && addFriendTab.isBadgeActive() && addFriendMsgHandler != null) {
				addFriendMsgHandler.postMessage(new AddFriendMessage());
			}

			// Leaving tab 1 re-shows an active my-friend badge. Entering tab 1 flashes it instead.
			if (myFriendTab != null && myFriendTab.isBadgeActive()) {
				myFriendTab.showBadge();
			}

			notifyTabListener(tab);
			break;
		}
	}

	/**
	 * Takes the same path as a click, so it logs the stats event and calls the listener even when
	 * the tab is already current.
	 */
	public void setCurrentTab(int tab) {
		selectTab(tab);
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}

	public void setMyFriendTitle(String title) {
		if (myFriendTab != null) {
			if (!TextUtils.isEmpty(title)) {
				myFriendTab.setTitle(title);
			}
		}
	}

	public void setAddFriendTitle(String title) {
		if (addFriendTab != null) {
			if (!TextUtils.isEmpty(title)) {
				addFriendTab.setTitle(title);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			selectTab(v.getId());
		}
	}

	public static interface OnTabChangedListener {
	    public void onTabChanged(int tab);
	}
}
