/*
 * Builds the add-friend screen by inflating a layout into this view and resizing its children in
 * dp. It has two panels that close each other when one opens: one with search and one-click add,
 * one with recommended friends filtered by a game drop-down. While attached, it registers as
 * listener on the IGFriendsHelper and GetUserAvatarMgr singletons. A load sends an InviteRequest
 * through IGFriendsHelper, and results come back through the listener methods, which post every UI
 * change to a main-looper Handler. The constructor runs initUI once; each attach resets the search
 * state and reloads, and each detach clears the listeners.
 */
package com.telvitra.friends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.TelviTra;
import com.telvitra.R;
import com.telvitra.msg.MessageCenter;
import com.telvitra.ui.KDialog;
import com.telvitra.ui.MyFriendView;
import com.telvitra.util.AppManager;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

import java.util.ArrayList;

import unnamed.FriendSpinnerItem;
import unnamed.GameInfo;

public class AddFriendView extends FriendBaseView implements View.OnClickListener,
		GetUserAvatarMgr.IGGetFriendAvatarListener, IGFriendsHelper.IGActionFriendsListener,
		IGFriendsHelper.IGFriendsFetcerUserListener {

	/**
	 * Shown and hidden only by expandSubPanel/collapseSubPanel, with topIcon_2 as its open/closed
	 * indicator.
	 */
	private LinearLayout panel_1;

	EditText searchEditbox;

	RelativeLayout searchPannel;

	LinearLayout addBar;

	RelativeLayout addFriendsBar;

	ImageView symbolIcon;

	TextView symbolWord;

	TextView noResultTiptWord;

	RecommendFriendAdapter recommendFriendAdapter;

	/**
	 * Shown and hidden only by expandPanel/collapsePanel, with triangle_2 as its open/closed
	 * indicator.
	 */
	private RelativeLayout panel_2;

	private ImageView topIcon_2;

	ImageView topIcon;

	private ImageView triangle_2;

	TextView panel_share_name;

	TextView recommendFriendsTitle;

	GridView recommendFriendsGrid;

	RelativeLayout overLayer;

	private ListView recommendFriendsList;

	private RecommendFriendSpinnerListAdapter recommendFriendAdapter_2;

	/**
	 * Bound to the context's main looper so that listener callbacks post their view updates to the
	 * main thread, whichever thread calls them.
	 */
	private Handler mHandler = null;

	/**
	 * Mirrors the visibility of panel_2, not panel_1; false at start, so panel_2 is treated as
	 * closed.
	 */
	private boolean isOpen_1 = false;

	/**
	 * Mirrors the visibility of panel_1; true at start, so panel_1 is treated as open.
	 */
	private boolean isOpen_2 = true;

	/**
	 * Drop-down entries: index 0 is the all-games entry with gameId -1, followed by one entry per
	 * game from AppManager; filled once in initUI.
	 */
	ArrayList<FriendSpinnerItem> spingnerItems = new ArrayList<FriendSpinnerItem>();

	/**
	 * Index into spingnerItems of the last valid drop-down choice; onAttachedToWindow reloads with
	 * this entry's gameId.
	 */
	int selected = 0;

	Context mContext;

	public AddFriendView(Context context, MyFriendView mView, MessageCenter messageCenter) {
		super(context);
		mContext = context;
		// Created before initUI so that no callback can post before the handler exists.
		mHandler = new Handler(mContext.getMainLooper());
		this.friendView = mView;
		messageTask = new MessageCenter(mContext, 1150500);
		// The new message task is registered only when a MessageCenter is supplied; a null
		// argument just skips registration.
		if (messageCenter != null) {
			messageCenter.register(this.messageTask);
		}

		// Runs last so that mContext and mHandler are set before any view or listener is wired.
		initUI(context);
	}

	/**
	 * Shows the progress bar, points the grid adapter at the game, then sends the request; the
	 * listener callbacks below hide the bar when they fire while attached.
	 */
	private void loadFriends(int game_id) {
		if (progressBar != null) {
			progressBar.show();
		}
		// The adapter gets the game id before the request goes out, so it already knows the game
		// when results arrive.
		recommendFriendAdapter.setGameId(game_id);

		InviteRequest ir = new InviteRequest();
		ir.session = UserSession.getSessionId();
		ir.action = DisplayUtils.getAction(37);
		ir.gameId = game_id;
		// Asks for a count of 5 recommendations per load.
		ir.count = 5;
		IGFriendsHelper.getInstance().sendCoinsToFriend(ir);
	}

	@SuppressLint("InflateParams")
	private void initUI(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.add_friend, this);
		LinearLayout container = (LinearLayout) this.findViewById(R.id.bottomContainer);
		container.setPadding(DisplayUtils.dip2px(context, 36), 0, DisplayUtils.dip2px(context, 36), 0);

		// get view container height
		int screenHeight = TelviTra.activeSession > 0 ? TelviTra.activeSession : TelviTra.getInstance().getScreenHeight();
		// Height left for the panels: screen height minus fixed bands totalling 365 dp. A positive
		// TelviTra.activeSession takes the place of the screen height.
		int containerHeight = screenHeight - DisplayUtils.dip2px(context, 115)
				- DisplayUtils.dip2px(context, 94) - DisplayUtils.dip2px(context, 42)
				- DisplayUtils.dip2px(context, 78) - DisplayUtils.dip2px(context, 11)
				- DisplayUtils.dip2px(context, 25);
		// sub menu item
		LinearLayout topBar_2 = (LinearLayout) this.findViewById(R.id.topBar_2);
		// Header of panel_2: 71 dp tall with a 10 dp top margin; clicks go to onClick to toggle
		// the panels.
		RelativeLayout.LayoutParams topBar_2_lp = (RelativeLayout.LayoutParams) topBar_2.getLayoutParams();
		topBar_2_lp.height = DisplayUtils.dip2px(context, 71);
		topBar_2_lp.topMargin = DisplayUtils.dip2px(context, 10);
		topBar_2.setLayoutParams(topBar_2_lp);
		topBar_2.setOnClickListener(this);

		triangle_2 = (ImageView) this.findViewById(R.id.triangle_2);
		LinearLayout.LayoutParams triangle_2_lp = (LinearLayout.LayoutParams) triangle_2.getLayoutParams();
		triangle_2_lp.width = DisplayUtils.dip2px(context, 30);
		triangle_2_lp.height = DisplayUtils.dip2px(context, 30);
		triangle_2_lp.leftMargin = DisplayUtils.dip2px(context, 25);
		triangle_2.setLayoutParams(triangle_2_lp);

		TextView charts_name_2 = (TextView) this.findViewById(R.id.charts_name_2);
		LinearLayout.LayoutParams charts_name_2_lp = (LinearLayout.LayoutParams) charts_name_2.getLayoutParams();
		charts_name_2_lp.leftMargin = DisplayUtils.dip2px(context, 10);
		charts_name_2.setLayoutParams(charts_name_2_lp);
		charts_name_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 36));

		panel_2 = (RelativeLayout) this.findViewById(R.id.panel_2);
		RelativeLayout.LayoutParams panel_2_lp = (RelativeLayout.LayoutParams) panel_2.getLayoutParams();
		// Panel height is containerHeight minus 162 dp, i.e. the screen height minus 365 + 162 =
		// 527 dp. panel_1 uses the same formula, so both panels get equal height.
		panel_2_lp.height = containerHeight - DisplayUtils.dip2px(context, 162);
		// The negative top margin pulls the panel 24 dp up under its header; bringToFront on the
		// next line keeps the header drawn over that overlap.
		panel_2_lp.topMargin = -DisplayUtils.dip2px(context, 24);
		panel_2.setLayoutParams(panel_2_lp);
		topBar_2.bringToFront();

		// 设置搜索栏内容
		TextView searchfirend = (TextView) this.findViewById(R.id.friendsSearchHint);
		RelativeLayout.LayoutParams searchfirend_lp = (RelativeLayout.LayoutParams) searchfirend.getLayoutParams();
		searchfirend_lp.leftMargin = DisplayUtils.dip2px(context, 77);
		searchfirend_lp.topMargin = DisplayUtils.dip2px(context, 38);
		searchfirend.setLayoutParams(searchfirend_lp);
		searchfirend.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 36));

		LinearLayout searchRequest = (LinearLayout) this.findViewById(R.id.searchRequest);
		searchEditbox = (EditText) this.findViewById(R.id.searchContent);
		LinearLayout.LayoutParams searchEditbox_lp = (LinearLayout.LayoutParams) searchEditbox.getLayoutParams();
		searchEditbox_lp.width = DisplayUtils.dip2px(context, 425);
		searchEditbox_lp.height = DisplayUtils.dip2px(context, 60);
		searchEditbox_lp.leftMargin = DisplayUtils.dip2px(context, 77);
		searchEditbox.setLayoutParams(searchEditbox_lp);
		searchEditbox.setPadding(DisplayUtils.dip2px(context, 8), 0, DisplayUtils.dip2px(context, 8), 0);
		searchEditbox.setTextSize(TypedValue.COMPLEX_UNIT_SP,(DisplayUtils.scaleTextSize(context, 36)));

		RelativeLayout searchBtnLayout = (RelativeLayout) this.findViewById(R.id.searchBtnLayout);
		LinearLayout.LayoutParams searchBtnLayout_lp = (LinearLayout.LayoutParams) searchBtnLayout.getLayoutParams();
		searchBtnLayout_lp.width = DisplayUtils.dip2px(context, 70);
		searchBtnLayout_lp.height = DisplayUtils.dip2px(context, 60);
		searchBtnLayout.setLayoutParams(searchBtnLayout_lp);

		ImageView searchIcon = (ImageView) this.findViewById(R.id.searchIcon);
		RelativeLayout.LayoutParams searchIcon_lp = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
		searchIcon_lp.width = DisplayUtils.dip2px(context, 38);
		searchIcon_lp.height = DisplayUtils.dip2px(context, 43);
		searchIcon.setLayoutParams(searchIcon_lp);

		// The search button's click is handled by AutoLoginCallback, which is given this view and
		// the context.
		searchBtnLayout.setOnClickListener(new AutoLoginCallback(this, context));

		// 搜索结果
		searchPannel = (RelativeLayout) this.findViewById(R.id.searchPannel);
		RelativeLayout.LayoutParams searchPannel_lp = (RelativeLayout.LayoutParams) searchPannel.getLayoutParams();
		searchPannel_lp.width = DisplayUtils.dip2px(context, 425);
		searchPannel_lp.height = DisplayUtils.dip2px(context, 152);
		searchPannel_lp.leftMargin = DisplayUtils.dip2px(context, 77);
		// The results panel is shifted 8 dp up under the search row, and the row is then brought
		// to front so that it stays drawn on top.
		searchPannel_lp.topMargin = -DisplayUtils.dip2px(context, 8);
		searchPannel.setLayoutParams(searchPannel_lp);

		searchRequest.bringToFront();

		// Built in code and not attached here; onActionResult adds it to searchPannel when the
		// result code is 5.
		noResultTiptWord = new TextView(context);
		RelativeLayout.LayoutParams noResultTiptWordLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		noResultTiptWordLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		noResultTiptWord.setLayoutParams(noResultTiptWordLp);
		noResultTiptWord.setGravity(Gravity.CENTER);
		noResultTiptWord.setText(getResources().getString(R.string.noResultTipWord));
		noResultTiptWord.setTextColor(getResources().getColor(R.color.grey));
		noResultTiptWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30));

		// 加好友和一键加好友悬浮窗
		addBar = (LinearLayout) mInflater.inflate(R.layout.add_friend_bar, null);
		RelativeLayout.LayoutParams addBar_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addBar_lp.bottomMargin = DisplayUtils.dip2px(context, 19);
		addBar_lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addBar.setLayoutParams(addBar_lp);

		ImageView addFriendIcon = (ImageView) addBar.findViewById(R.id.addFriendIcon);
		LinearLayout.LayoutParams addFriendIcon_lp = (LinearLayout.LayoutParams) addFriendIcon.getLayoutParams();
		addFriendIcon_lp.width = DisplayUtils.dip2px(context, 60);
		addFriendIcon_lp.height = DisplayUtils.dip2px(context, 75);
		addFriendIcon_lp.leftMargin = DisplayUtils.dip2px(context, 54);
		addFriendIcon.setLayoutParams(addFriendIcon_lp);

		TextView addFriendWord = (TextView) addBar.findViewById(R.id.addFriendWord);
		LinearLayout.LayoutParams addFriendWord_lp = (LinearLayout.LayoutParams) addFriendWord.getLayoutParams();
		addFriendWord_lp.leftMargin = DisplayUtils.dip2px(context, 12);
		addFriendWord.setLayoutParams(addFriendWord_lp);
		addFriendWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 36));

		// 一键加好友
		addFriendsBar = (RelativeLayout) mInflater.inflate(R.layout.addfriends_layout, null);
		RelativeLayout.LayoutParams addFriendsBar_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addFriendsBar_lp.bottomMargin = DisplayUtils.dip2px(context, 19);
		addFriendsBar_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addFriendsBar.setLayoutParams(addFriendsBar_lp);

		TextView addFriendBtn = (TextView) addFriendsBar.findViewById(R.id.addFriendBtn);
		RelativeLayout.LayoutParams addFriendBtn_lp = (RelativeLayout.LayoutParams) addFriendBtn.getLayoutParams();
		addFriendBtn_lp.width = DisplayUtils.dip2px(context, 178);
		addFriendBtn_lp.height = DisplayUtils.dip2px(context, 67);
		addFriendBtn_lp.rightMargin = DisplayUtils.dip2px(context, 26);
		addFriendBtn.setLayoutParams(addFriendBtn_lp);
		addFriendBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 36));

		// One-click add is handled by AddAllFriendsListener, which is given this view and the
		// context.
		addFriendBtn.setOnClickListener(new AddAllFriendsListener(this, context));

		LinearLayout symbolLayout = (LinearLayout) addFriendsBar.findViewById(R.id.symbolLayout);
		RelativeLayout.LayoutParams symbolLayout_lp = (RelativeLayout.LayoutParams) symbolLayout.getLayoutParams();
		symbolLayout_lp.width = DisplayUtils.dip2px(context, 100);
		symbolLayout_lp.leftMargin = DisplayUtils.dip2px(context, 27);
		symbolLayout.setLayoutParams(symbolLayout_lp);
		symbolLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		symbolIcon = (ImageView) addFriendsBar.findViewById(R.id.symbolIcon);
		LinearLayout.LayoutParams symbolIcon_lp = (LinearLayout.LayoutParams) symbolIcon.getLayoutParams();
		symbolIcon_lp.width = DisplayUtils.dip2px(context, 78);
		symbolIcon_lp.height = DisplayUtils.dip2px(context, 78);
		symbolIcon.setLayoutParams(symbolIcon_lp);

		symbolWord = (TextView) addFriendsBar.findViewById(R.id.symbolWord);
		LinearLayout.LayoutParams symbolWord_lp = (LinearLayout.LayoutParams) symbolWord.getLayoutParams();
		symbolWord_lp.topMargin = DisplayUtils.dip2px(context, 5);
		symbolWord.setLayoutParams(symbolWord_lp);
		symbolWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 20));

		// 一键加好友结束

		// 更多好友开始
		LinearLayout topBar_2_1 = (LinearLayout) this.findViewById(R.id.topBar_2_1);
		RelativeLayout.LayoutParams topBar_2_1_lp = (RelativeLayout.LayoutParams) topBar_2_1.getLayoutParams();
		topBar_2_1_lp.height = DisplayUtils.dip2px(context, 71);
		topBar_2_1_lp.topMargin = DisplayUtils.dip2px(context, 10);
		topBar_2_1.setLayoutParams(topBar_2_1_lp);
		topBar_2_1.setOnClickListener(this);

		topIcon_2 = (ImageView) this.findViewById(R.id.topIcon_2);
		LinearLayout.LayoutParams topIcon_2_lp = (LinearLayout.LayoutParams) topIcon_2.getLayoutParams();
		topIcon_2_lp.width = DisplayUtils.dip2px(context, 30);
		topIcon_2_lp.height = DisplayUtils.dip2px(context, 30);
		topIcon_2_lp.leftMargin = DisplayUtils.dip2px(context, 25);
		topIcon_2.setLayoutParams(topIcon_2_lp);

		TextView charts_name_2_1 = (TextView) this.findViewById(R.id.charts_name_2_1);
		LinearLayout.LayoutParams charts_name_2_1_lp = (LinearLayout.LayoutParams) charts_name_2_1.getLayoutParams();
		charts_name_2_1_lp.leftMargin = DisplayUtils.dip2px(context, 10);
		charts_name_2_1.setLayoutParams(charts_name_2_1_lp);
		charts_name_2_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 36));

		panel_1 = (LinearLayout) this.findViewById(R.id.panel_1);
		RelativeLayout.LayoutParams panel_1_lp = (RelativeLayout.LayoutParams) panel_1.getLayoutParams();
		panel_1_lp.height = containerHeight - DisplayUtils.dip2px(context, 162);
		// Uses the same height formula as panel_2 but a deeper 41 dp upward shift under its own
		// header, which bringToFront then keeps on top.
		panel_1_lp.topMargin = -DisplayUtils.dip2px(context, 41);
		panel_1.setLayoutParams(panel_1_lp);
		topBar_2_1.bringToFront();

		TextView moreFriendsHint = (TextView) this.findViewById(R.id.moreFriendsHint);
		LinearLayout.LayoutParams moreFriendsHint_lp = (LinearLayout.LayoutParams) moreFriendsHint.getLayoutParams();
		moreFriendsHint_lp.topMargin = DisplayUtils.dip2px(context, 61);
		moreFriendsHint_lp.width = DisplayUtils.dip2px(context, 389);
		moreFriendsHint.setLayoutParams(moreFriendsHint_lp);
		moreFriendsHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30));

		RelativeLayout moreFreindLayout = (RelativeLayout) this.findViewById(R.id.moreFreindLayout);
		LinearLayout.LayoutParams moreFreindLayout_lp = (LinearLayout.LayoutParams) moreFreindLayout.getLayoutParams();
		moreFreindLayout_lp.width = DisplayUtils.dip2px(context, 389);
		moreFreindLayout_lp.height = DisplayUtils.dip2px(context, 45);
		moreFreindLayout_lp.topMargin = DisplayUtils.dip2px(context, 7);
		moreFreindLayout.setLayoutParams(moreFreindLayout_lp);
		// Clicking this selector opens the drop-down overlay via onClick.
		moreFreindLayout.setOnClickListener(this);

		topIcon = (ImageView) this.findViewById(R.id.topIcon);
		RelativeLayout.LayoutParams topIcon_lp = (RelativeLayout.LayoutParams) topIcon.getLayoutParams();
		topIcon_lp.width = DisplayUtils.dip2px(context, 30);
		topIcon_lp.height = DisplayUtils.dip2px(context, 26);
		topIcon_lp.rightMargin = DisplayUtils.dip2px(context, 15);
		topIcon.setLayoutParams(topIcon_lp);

		View line2 = this.findViewById(R.id.line_2);
		RelativeLayout.LayoutParams line2_lp = (RelativeLayout.LayoutParams) line2.getLayoutParams();
		line2_lp.width = DisplayUtils.dip2px(context, 3);
		line2_lp.rightMargin = DisplayUtils.dip2px(context, 10);
		line2.setLayoutParams(line2_lp);

		panel_share_name = (TextView) this.findViewById(R.id.panel_share_name);
		RelativeLayout.LayoutParams panel_share_name_lp = (RelativeLayout.LayoutParams) panel_share_name
				.getLayoutParams();
		panel_share_name_lp.leftMargin = DisplayUtils.dip2px(context, 52);
		panel_share_name.setLayoutParams(panel_share_name_lp);
		panel_share_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 34));

		recommendFriendsTitle = (TextView) this.findViewById(R.id.recommendFriendsTitle);
		recommendFriendsTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30));

		recommendFriendsGrid = (GridView) this.findViewById(R.id.recommendFriendsGrid);
		RelativeLayout.LayoutParams recommendFriendsGrid_lp = (RelativeLayout.LayoutParams) recommendFriendsGrid.getLayoutParams();
		recommendFriendsGrid_lp.bottomMargin = DisplayUtils.dip2px(context, 10);
		recommendFriendsGrid_lp.topMargin = DisplayUtils.dip2px(context, 10);
		recommendFriendsGrid.setLayoutParams(recommendFriendsGrid_lp);

		// Uses the base class's progressBar, so that field must already be set when initUI runs.
		recommendFriendAdapter = new RecommendFriendAdapter(context,progressBar);
		recommendFriendsGrid.setAdapter(recommendFriendAdapter);

		overLayer = (RelativeLayout) this.findViewById(R.id.overLayer);
		// Any down or outside touch hides the overlay and resets the arrow icon. Returning true
		// consumes every touch on the layer, not just those two actions.
		overLayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_DOWN) {
					overLayer.setVisibility(View.GONE);
					if (topIcon != null) {
						topIcon.setBackgroundResource(R.drawable.s_mainpanel_img_recommend_down);
					}
				}
				return true;
			}
		});

		recommendFriendsList = (ListView) this.findViewById(R.id.recommendFriendsList);
		RelativeLayout.LayoutParams recommendFriendsList_lp = (RelativeLayout.LayoutParams) recommendFriendsList
				.getLayoutParams();

		// the drop-down list sits below both title bars and the "more friends" selector
		recommendFriendsList_lp.topMargin = DisplayUtils.dip2px(context, 10) + DisplayUtils.dip2px(context, 71)
				+ DisplayUtils.dip2px(context, 10) + DisplayUtils.dip2px(context, 71) + DisplayUtils.dip2px(context, 132);
		int recommendFriendsListRightMargin = (TelviTra.getInstance().getScreenWidth() - DisplayUtils.dip2px(context, 28)
				- DisplayUtils.dip2px(context, 28) - DisplayUtils.dip2px(context, 389)) / 2;

		recommendFriendsList_lp.width = DisplayUtils.dip2px(context, 370);
		recommendFriendsList_lp.leftMargin = recommendFriendsListRightMargin + 10;
		recommendFriendsList.setLayoutParams(recommendFriendsList_lp);

		recommendFriendAdapter_2 = new RecommendFriendSpinnerListAdapter(context);

		FriendSpinnerItem fristitem = new FriendSpinnerItem();
		fristitem.name = context.getString(R.string.recommend_allgame);
		// A gameId of -1 marks the entry that covers all games; loadFriends passes it on
		// unchanged.
		fristitem.gameId = -1;

		spingnerItems.add(fristitem);

		// Each game returned here becomes one drop-down entry after the all-games entry, keeping
		// its name and gameId.
		ArrayList<GameInfo> installedItems = AppManager.getInstance().getGames(1);
		for (GameInfo item : installedItems) {
			FriendSpinnerItem tmp = new FriendSpinnerItem();
			tmp.name = item.name;
			tmp.gameId = item.gameId;
			spingnerItems.add(tmp);
		}

		recommendFriendAdapter_2.setItems(spingnerItems);
		recommendFriendsList.setAdapter(recommendFriendAdapter_2);

		if (spingnerItems != null && spingnerItems.size() > 0 && spingnerItems.get(0) != null) {
			// Before any selection, the header names entry 0, matching the initial value of
			// selected.
			panel_share_name.setText(spingnerItems.get(0).name);
		}

		recommendFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (spingnerItems != null && spingnerItems.size() > position && spingnerItems.get(position) != null) {
					panel_share_name.setText(spingnerItems.get(position).name);
					selected = position;
				}
				overLayer.setVisibility(View.GONE);
				if (topIcon != null) {
					topIcon.setBackgroundResource(R.drawable.s_mainpanel_img_recommend_down);
				}
				loadFriends(spingnerItems.get(position).gameId);

			}
		});
	}

	/**
	 * Shows a one-button tip dialog for the given string resource id; the listener's
	 * onBottomBtnClicked dismisses it. Every caller in this view posts it through mHandler, so it
	 * runs on the main thread.
	 */
	final void showConfirmDialog(int message) {
		final KDialog dialog = new KDialog(mContext);
		dialog.setTitle(R.string.tipDialogTitle);
		dialog.setMessage(message);
		dialog.setMiddleButton(R.string.tipDialogMiddleBtn);
		dialog.setOnDialogListener(new KDialog.OnDialogListener() {
			@Override
			public void onBottomBtnClicked() {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Opens panel_2 and swaps its indicator to the off drawable; with a null panel_2 nothing
	 * changes, not even isOpen_1.
	 */
	private void expandPanel() {
		if (panel_2 != null) {
			isOpen_1 = true;
			panel_2.setVisibility(View.VISIBLE);
			if (triangle_2 != null) {
				triangle_2.setBackgroundResource(R.drawable.off);
			}
		}
	}

	/**
	 * Closes panel_2 and swaps its indicator to the on drawable; like expandPanel, it is a no-op
	 * when panel_2 is null.
	 */
	private void collapsePanel() {
		if (panel_2 != null) {
			isOpen_1 = false;
			panel_2.setVisibility(View.GONE);
			if (triangle_2 != null) {
				triangle_2.setBackgroundResource(R.drawable.on);
			}
		}
	}

	/**
	 * Opens panel_1 and swaps topIcon_2 to the off drawable.
	 */
	private void expandSubPanel() {
		if (panel_1 != null) {
			isOpen_2 = true;
			panel_1.setVisibility(View.VISIBLE);
			if (topIcon_2 != null) {
				topIcon_2.setBackgroundResource(R.drawable.off);
			}
		}
	}

	/**
	 * Closes panel_1. Unlike the other three toggles, it sets the indicator to the on drawable
	 * even when panel_1 is null.
	 */
	private void collapseSubPanel() {
		if (panel_1 != null) {
			isOpen_2 = false;
			panel_1.setVisibility(View.GONE);
		}

		if (topIcon_2 != null) {
			topIcon_2.setBackgroundResource(R.drawable.on);
		}
	}

	@Override
	public void onGetAvatarFinished() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (recommendFriendAdapter != null) {
					recommendFriendAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onUserFriendsFetched(final int errorCode, final int actionType) {

		if (null != progressBar && attached) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					progressBar.hide();
				}
			});
		}

		if (1 == actionType) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (errorCode == 0) {
						recommendFriendAdapter.notifyDataSetChanged();
					}
				}
			});
		} else if (2 == actionType) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (errorCode != 0) {
						showConfirmDialog(R.string.tipDialogNetworkError);
					}
				}
			});
		}
	}

	@Override
	public void onActionResult(final int errorcode, final FriendsActionRequest request) {
		if (progressBar != null && attached) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					progressBar.hide();
				}
			});
		}
		if (errorcode == 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					recommendFriendAdapter.notifyDataSetChanged();
				}
			});
		} else if (errorcode == 5) {
			if (attached) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Clearing first matters: noResultTiptWord may already be a child from an
						// earlier result, and adding a view that still has a parent throws
						// IllegalStateException.
						searchPannel.removeAllViews();
						searchPannel.addView(noResultTiptWord);
					}
				});
			}

		} else if (errorcode == 55) {
			if (attached) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						showConfirmDialog(R.string.suggestPopupTitle);
					}
				});
			}

		} else if (errorcode == 60) {
			if (attached) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						recommendFriendAdapter.notifyDataSetChanged();
					}
				});
			}

		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					showConfirmDialog(R.string.tipDialogNetworkError);
				}
			});
		}
	}

	@Override
	public void onUpdate() {
		// Only defers to the base class.
		super.onUpdate();
	}

	/**
	 * @brief 当向activity添加view的时候回调该函数
	 */
	@Override
	protected void onAttachedToWindow() {

		// Each attach resets the search text, the results panel, the overlay and the arrow. It
		// then registers this view as listener and picks the data source.
		super.onAttachedToWindow();
		if (searchEditbox != null) {
			searchEditbox.setText("");
		}
		if (searchPannel != null) {
			searchPannel.removeAllViews();
		}
		if (overLayer != null) {
			overLayer.setVisibility(View.GONE);
		}
		if (topIcon != null) {
			topIcon.setBackgroundResource(R.drawable.s_mainpanel_img_recommend_down);
		}

		// Listeners are set before loadFriends below, so the replies to that request reach this
		// view.
		IGFriendsHelper.getInstance().setActionListener(this);
		GetUserAvatarMgr.getInstance().setListener(this);
		IGFriendsHelper.getInstance().setFetcherUserListener(this);

		// Online and logged in, it reloads for the last selected entry, which the header names;
		// otherwise the grid shows the locally held recommendations.
		if (AppUtils.isNetworkAvailable(mContext) && UserSession.isLoggedIn()) {
			// Online and logged in, it reloads for the last selected entry, which the header names.
			if (spingnerItems.size() > 0) {
				// For example, with selected = 2, this loads friends for the second installed
				// game.
				loadFriends(spingnerItems.get(selected).gameId);
			}
		} else {
			// offline or not logged in: show the locally held recommendations
			AppHolder.getInstance().refresh();
			// AppHolder is refreshed before its list is read, so the grid shows the refreshed
			// list.
			if (recommendFriendAdapter != null) {
				recommendFriendAdapter.setItems(AppHolder.getInstance().getRecommendList());
				recommendFriendAdapter.notifyDataSetChanged();
			}
			searchPannel.removeAllViews();
			// searchPannel and symbolWord are used without null checks here; initUI sets both in
			// the constructor.
			symbolWord.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreFreindLayout:// 更多好友
			if (overLayer != null && overLayer.getVisibility() == View.GONE) {
				overLayer.setVisibility(View.VISIBLE);
				if (topIcon != null) {
					topIcon.setBackgroundResource(R.drawable.s_mainpanel_img_recommend_up);
				}
			}
			break;
		case R.id.topBar_2:
			if (isOpen_1) {
				collapsePanel();
				expandSubPanel();
			} else {
				expandPanel();
				collapseSubPanel();
			}
			break;
		case R.id.topBar_2_1:
			if (isOpen_2) {
				collapseSubPanel();
				expandPanel();
			} else {
				expandSubPanel();
				collapsePanel();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @brief 当从activity删除view的时候回调该函数
	 */
	@Override
	protected void onDetachedFromWindow() {

		// Clears the three listeners set in onAttachedToWindow, so the singletons stop calling
		// back into this view while it is detached.
		super.onDetachedFromWindow();
		GetUserAvatarMgr.getInstance().clearListener();
		IGFriendsHelper.getInstance().clearFetcherUserListener();
		IGFriendsHelper.getInstance().clearActionListener();
	}
}
