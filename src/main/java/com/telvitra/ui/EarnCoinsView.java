/*
 * A panel listing daily tasks for earning coins. It inflates a layout resource, sizes its title,
 * main and tab areas, and attaches a DayTaskListAdapter to the task list. updateView shows the
 * login prompt when no user is logged in. Otherwise it sends a task-list request through
 * CommonHttp, whose reply arrives later in TaskListCallback, and shows the list. markTaskDone
 * changes one adapter item in place and refreshes the list. The view creates its own MessageCenter
 * and attaches it to the caller's MessageCenter when one is supplied.
 */
package com.telvitra.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.TelviTra;
import com.telvitra.R;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DayTaskListAdapter;
import com.telvitra.util.DisplayUtil;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DayTask;

public class EarnCoinsView extends RelativeLayout implements
		View.OnClickListener {
	Context context;
	Handler handler = new Handler();
	ArrayList rewardList;

	ArrayList taskItems;
	TextView firstTabButton;
	TextView secondTabButton;
	ListView taskListView;
	DayTaskListAdapter taskAdapter;
	RelativeLayout loginLayout;
	RelativeLayout noDataLayout;
	private TextView titleView;
	protected int tabIndex = -1;
	protected boolean autoRefresh = true;
	protected boolean loaded = true;
	protected MessageCenter msgHandler;
	protected int messageCode = -1;

	public EarnCoinsView(Context context, MyCoinsView myCoinsView,
			MessageCenter msgHandler) {
		super(context);
		this.context = context;
		tabIndex = 0;
		messageCode = 17000000;
		// This child MessageCenter exists and is set to state 1 even without a parent to attach
		// to.
		this.msgHandler = new MessageCenter(context, messageCode);
		this.msgHandler.setState(1);

		if (msgHandler != null) {
			msgHandler.addChild(this.msgHandler);
		}

		initViews(context);
	}

	@Override
	public void onClick(View v) {
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null root, so the layout's own root params are dropped and the params
		// given to addView apply instead.
		View layout = inflater.inflate(2130903044, null);

		addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.layout_title);
		// The cast requires layout_title's parent in the inflated layout to be a LinearLayout.
		// Otherwise it throws ClassCastException.
		LinearLayout.LayoutParams topLayoutLp = (LinearLayout.LayoutParams) topLayout
				.getLayoutParams();
		topLayoutLp.height = DisplayUtil.scale(context, 94);
		topLayout.setLayoutParams(topLayoutLp);
		// The height is set first, but the title bar is then hidden, so the 94-unit height only
		// matters if something makes it visible again.
		topLayout.setVisibility(View.GONE);

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
		LinearLayout.LayoutParams mainLayoutLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayoutLp.bottomMargin = DisplayUtil.scale(context, 24);
		mainLayoutLp.topMargin = DisplayUtil.scale(context, 24);
		mainLayout.setLayoutParams(mainLayoutLp);

		taskListView = (ListView) findViewById(R.id.task_list);

		taskAdapter = new DayTaskListAdapter(context, handler, this);

		taskListView.setAdapter(taskAdapter);

		titleView = (TextView) findViewById(R.id.my_coins_top_title);

		RelativeLayout tabLayout = (RelativeLayout) findViewById(R.id.layout_tabs);

		LinearLayout.LayoutParams tabLayoutLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DisplayUtil.scale(context, 62));
		tabLayoutLp.topMargin = DisplayUtil.scale(context, 24);
		tabLayoutLp.bottomMargin = DisplayUtil.scale(context, 24);
		tabLayout.setLayoutParams(tabLayoutLp);

		int width = (TelviTra.getInstance().getScreenWidth() - DisplayUtil.scale(context, 28)
				* 2 - DisplayUtil.scale(context, 5) * 2) / 2;

		firstTabButton = (TextView) findViewById(R.id.first_tab_button);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DisplayUtil.scale(context, 203), LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		firstTabButton.setLayoutParams(layoutParams);
		firstTabButton.setOnClickListener(new FirstTabClickListener(this));

		secondTabButton = (TextView) findViewById(R.id.second_tab_button);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				DisplayUtil.scale(context, 203), LayoutParams.MATCH_PARENT);

		// Anchors the second tab beside the first by the first tab's id from the layout resource.
		// Without that id the rule has nothing to refer to.
		layoutParams1.addRule(RelativeLayout.RIGHT_OF, firstTabButton.getId());
		secondTabButton.setLayoutParams(layoutParams1);

		firstTabButton.setBackgroundDrawable(getResources().getDrawable(
				2130837833));
		secondTabButton.setBackgroundDrawable(getResources().getDrawable(
				2130837885));

		secondTabButton.setOnClickListener(new SecondTabClickListener(this));
		loginLayout = (RelativeLayout) findViewById(R.id.layout_login);

		TextView loginButton = (TextView) findViewById(R.id.login_button);
		// The login button's listener is a TaskClickListener built with this view, like the tab
		// listeners.
		loginButton.setOnClickListener(new TaskClickListener(this));

		noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
		noDataLayout.setVisibility(View.GONE);
	}

	private void requestTaskList() {
		CommonHttp commonServer = new CommonHttp();
		RequestParams param = new RequestParams();
		// Each request field is stored under an integer key. The user id comes from UserSession at
		// call time, so each request reflects the current login.
		param.put(-2, "45");
		param.put(0, "1");
		param.put(1000, UserSession.getUserId());

		param.put(15, "-1");
		param.put(1, "get");

		// No request body is passed. The reply is handled asynchronously by TaskListCallback,
		// which holds this view.
		commonServer.request(param, null, new TaskListCallback(this));
	}

	final void refreshTaskList() {
		// Posting defers the refresh to the thread whose looper this handler was created on,
		// usually the one that built the view.
		handler.post(new RefreshTaskRunnable(this));
	}

	public void updateView() {
		// When logged out, no request is sent, and only the login prompt remains visible.
		if (!UserSession.isLoggedIn()) {
			loginLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			taskListView.setVisibility(View.GONE);
		} else {
			// The request starts before the list is shown. Until the reply arrives, the list keeps
			// whatever items the adapter already holds.
			requestTaskList();
			taskListView.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A linear scan that stops at the first matching taskId. For ids [3, 7, 7] and taskId 7, only
	 * the second item gets status 1. A null or empty list, or an unknown id, changes nothing.
	 */
	public void markTaskDone(int taskId) {
		ArrayList tasks = taskAdapter.getItems();

		if (tasks != null && tasks.size() > 0) {
			Iterator it = tasks.iterator();
			while (it.hasNext()) {
				DayTask task = (DayTask) it.next();
				if (taskId == task.taskId) {
					task.status = 1;
					break;
				}
			}
		}
		// Called even when no task matched, so the list redraws on every call.
		taskAdapter.notifyDataSetChanged();
	}
}
