/*
 * Shows download tasks in two tabs, tasks still downloading and tasks finished, with an edit mode
 * for selecting and deleting them. onCreate builds the whole view tree in code and registers the
 * activity with the DownloadManager singleton. It then sorts DownloadManager.tasks into the two
 * lists through loadTasks and picks the starting tab from the "tab" intent extra. Tab changes lead
 * to refreshView, which switches the header controls for editMode and hands the adapter the list
 * that matches tabMode. The click listener, adapter and posted runnables are all given this
 * activity, so tabMode, editMode, selectedCount and both task lists are shared with them.
 */
package com.telvitra;

import android.view.Gravity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.msg.MessageCenter;
import com.telvitra.ui.CoinTopTabView;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.ToastUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class DownMgrActivity extends BaseActivity implements
		DownloadTask.TaskListener, CoinTopTabView.OnTabChangedListener {

	/**
	 * Taken from the singleton in onCreate; deleteSelected removes tasks through it by url.
	 */
	private DownloadManager downloadManager;
	/**
	 * Visible tasks whose status is 3. onCreate creates it before the first loadTasks, and
	 * deleteSelected may replace it with a new list.
	 */
	ArrayList completedTasks;
	/**
	 * Visible tasks with any status other than 3, filled the same way as completedTasks.
	 */
	ArrayList downloadingTasks;
	private ListView listView;
	/**
	 * Created in onCreate only after the listener is registered, so the download callbacks check
	 * it for null.
	 */
	TaskListAdapter adapter;
	private RelativeLayout rootLayout;
	private RelativeLayout listContainer;
	private TextView titleView;
	private TextView editButton;
	private TextView deleteButton;
	private ImageView dividerView;
	/**
	 * 1 selects the downloading list; any other value selects the completed list, and onCreate
	 * sets 2 for that.
	 */
	int tabMode = 1;
	private TextView emptyView;
	protected MessageCenter loader;
	CoinTopTabView tabView;
	/**
	 * 0 is the normal view; any other value makes refreshView show the select-all, divider and
	 * delete controls.
	 */
	int editMode = 0;
	private TextView backButton;

	TextView selectAllButton;
	/**
	 * Set by updateSelectionState: 1 when every item in the current list is selected, otherwise 0.
	 */
	int allSelected = 0;
	private Map taskMap;

	/**
	 * The download callbacks post runnables to this handler rather than touching views themselves,
	 * so the views are updated on the thread that created the activity.
	 */
	Handler handler = new Handler();

	private View.OnClickListener clickListener = new DownMgrClickListener(this);
	/**
	 * Recomputed by updateSelectionState and shown in the delete button label as "(n)".
	 */
	int selectedCount;

	/**
	 * Sets or clears the selected flag on every task in the current tab's list, then rebinds the
	 * adapter; selectedCount is not recounted here.
	 */
	void setAllSelected(boolean allSelect) {
		if (tabMode == 1) {
			for (int i = 0; i < downloadingTasks.size(); i++) {
				((DownloadTask) downloadingTasks.get(i)).selected = allSelect;
			}
			adapter.setItems(downloadingTasks);
		} else {
			for (int i = 0; i < completedTasks.size(); i++) {
				((DownloadTask) completedTasks.get(i)).selected = allSelect;
			}
			adapter.setItems(completedTasks);
		}
	}

	/**
	 * Empties both lists and refills them from the shared task map. Only visible tasks are kept;
	 * status 3 goes to completedTasks and any other status to downloadingTasks. Example: visible A
	 * (status 3), visible B (status 1) and hidden C (status 3) give completed [A], downloading [B]
	 * and a returned list [A, B], in the map's iteration order.
	 */
	final ArrayList loadTasks() {
		// removeAll on the list itself empties it but keeps the same object, so an adapter already
		// bound to it sees the new contents.
		if (completedTasks.size() != 0)
			completedTasks.removeAll(completedTasks);
		if (downloadingTasks.size() != 0)
			downloadingTasks.removeAll(downloadingTasks);
		ArrayList visibleTasks = new ArrayList();
		this.taskMap = DownloadManager.tasks;
		for (Map.Entry entry : (Set<Map.Entry>) this.taskMap.entrySet()) {
			DownloadTask task = (DownloadTask) entry
					.getValue();
			if (task.visible) {
				// The contains checks keep a task out of a list twice if it appears under two
				// keys. If a list is still null, the task goes into neither list but is still
				// returned.
				if ((task.status == 3)
						&& (this.completedTasks != null)
						&& (!this.completedTasks.contains(task))) {
					this.completedTasks.add(task);
				} else if ((task.status != 3)
						&& (this.downloadingTasks != null)
						&& (!this.downloadingTasks.contains(task))) {
					this.downloadingTasks.add(task);
				}

				visibleTasks.add(task);
			}
		}
		return visibleTasks;
	}

	/**
	 * Sets the header and list for the current editMode and tabMode. When the selected tab is
	 * empty it returns early, so notifyDataSetChanged and updateSelectionState are skipped for
	 * that case.
	 */
	private void refreshView() {
		// Normal mode puts back the back button and title and lets the list fill its container.
		if (editMode == 0) {
			selectAllButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			editButton.setText(R.string.mgr_edit);
			editButton.setTextSize(DisplayUtils.sp(this, 30));
			listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

			if (tabMode == 1) {
				// With no tasks, the edit button is greyed and the empty text takes the list's
				// place.
				if (downloadingTasks.size() == 0) {
					editButton.setTextColor(Color.LTGRAY);
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(R.string.mgr_window_nojf);
					listView.setVisibility(View.GONE);
					return;
				} else {
					editButton.setTextColor(Color.parseColor("#32b4ee"));
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setItems(downloadingTasks);
				}
			} else {
				if (completedTasks.size() == 0) {
					editButton.setTextColor(Color.LTGRAY);
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(R.string.mgr_window_nojf);
					listView.setVisibility(View.GONE);
					return;
				} else {
					editButton.setTextColor(Color.parseColor("#32b4ee"));
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setItems(completedTasks);
				}
			}
		} else {
			// Edit mode swaps the back button and title for select-all and delete, and limits the
			// list height to 950dp to leave room for the delete button.
			selectAllButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			editButton.setText(R.string.mgr_finish);
			editButton.setTextSize(DisplayUtils.sp(this, 40));
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setBackgroundResource(R.drawable.btn_green);
			titleView.setVisibility(View.GONE);
			listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					DisplayUtils.dp(this, 950)));

			if (tabMode == 1) {
				// With an empty tab in edit mode, the delete button goes back to its grey state.
				if (downloadingTasks.size() == 0) {
					editButton.setTextColor(Color.parseColor("#32b4ee"));
					deleteButton.setText(R.string.mgr_edit);
					deleteButton.setBackgroundResource(R.drawable.btn_gray);
					emptyView.setVisibility(View.VISIBLE);
					selectAllButton.setTextColor(Color.LTGRAY);
					emptyView.setText(R.string.mgr_window_nojf);
					listView.setVisibility(View.GONE);
					return;
				} else {
					// Uses the count from the previous updateSelectionState; the call at the end
					// of this method recounts it.
					deleteButton.setText(getResources().getString(
							R.string.mgr_delete, "(" + selectedCount + ")"));
					editButton.setTextColor(Color.parseColor("#32b4ee"));
					selectAllButton.setTextColor(Color.parseColor("#32b4ee"));
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setItems(downloadingTasks);
				}
			} else {
				if (completedTasks.size() == 0) {
					editButton.setTextColor(Color.parseColor("#32b4ee"));
					deleteButton.setText(R.string.mgr_edit);
					deleteButton.setBackgroundResource(R.drawable.btn_gray);
					emptyView.setVisibility(View.VISIBLE);
					selectAllButton.setTextColor(Color.LTGRAY);
					emptyView.setText(R.string.mgr_window_nojf);
					listView.setVisibility(View.GONE);
					return;
				} else {
					deleteButton.setText(getResources().getString(
							R.string.mgr_delete, "(" + selectedCount + ")"));
					editButton.setTextColor(Color.parseColor("#32b4ee"));
					selectAllButton.setTextColor(Color.parseColor("#32b4ee"));
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setItems(completedTasks);
				}

			}
		}
		// Runs only when the current tab has tasks, and recounts the selection so that the delete
		// label and select-all text match the rebound list.
		adapter.notifyDataSetChanged();
		updateSelectionState();
	}

	/**
	 * Deletes every selected task in the adapter's items through downloadManager and keeps the
	 * rest. Example: [A selected, B, C selected] calls deleteTask for A's and C's urls and leaves
	 * [B]. The success toast is shown whether or not anything was selected.
	 */
	final void deleteSelected() {
		ArrayList items = adapter.getItems();
		ArrayList lst = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			DownloadTask task = (DownloadTask) items
					.get(i);
			if (task.selected) {
				downloadManager.deleteTask(task.url);
			} else
				lst.add(task);
		}

		// Only the current tab's field is replaced, and with a new list object; the other tab's
		// list is left unchanged.
		if (tabMode == 1) {
			downloadingTasks = lst;
			adapter.setItems(lst);
		} else {
			completedTasks = lst;
			adapter.setItems(lst);
		}
		adapter.notifyDataSetChanged();

		ToastUtils.makeText(this, R.string.mgr_delete_success,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Counts the selected flags in the current tab's list, reading as many entries as the adapter
	 * currently holds. It then updates allSelected, the select-all text and the delete button.
	 */
	final void updateSelectionState() {
		selectedCount = 0;
		if (tabMode == 1) {
			for (int i = 0; i < adapter.getItems().size(); i++) {
				if (((DownloadTask) downloadingTasks.get(i)).selected) {
					selectedCount += 1;
				}
			}
		} else {
			for (int i = 0; i < adapter.getItems().size(); i++) {
				if (((DownloadTask) completedTasks.get(i)).selected) {
					selectedCount += 1;
				}
			}
		}

		// Example: 3 items with 3 selected gives allSelected 1 and the deselect text, while 3
		// items with 1 selected gives 0, the select text and a delete label with "(1)". With no
		// items, 0 equals 0, so the first branch is taken.
		if (selectedCount == adapter.getItems().size()) {
			allSelected = 1;
			selectAllButton.setText(R.string.mgr_deselect);
		} else if ((adapter.getItems().size() > 0)
				&& (selectedCount < adapter.getItems().size())) {
			allSelected = 0;
			selectAllButton.setText(R.string.mgr_select);
		}
		// With nothing selected, the delete button shows the grey edit label instead of a count.
		if (selectedCount == 0) {
			deleteButton.setText(R.string.mgr_edit);
			deleteButton.setBackgroundResource(R.drawable.btn_gray);
		} else {
			deleteButton.setText(getResources().getString(
					R.string.mgr_delete, "(" + selectedCount + ")"));
			deleteButton.setBackgroundResource(R.drawable.btn_green);
		}
	}

	/**
	 * Builds every view in code. The numeric ids 1, 2 and 7 are what the RelativeLayout rules
	 * refer to: content below the top bar, list container below the tab view, and divider above
	 * the delete button.
	 */
	public void initViews() {
		this.loader = new TimedLoader(this, this, 1300000);
		this.loader.setType(1);
		this.rootLayout = new RelativeLayout(this);
		this.rootLayout.setBackgroundColor(Color.BLACK);
		RelativeLayout topBar = new RelativeLayout(this);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		topBar.setId(1);
		topBar.setBackgroundResource(R.drawable.top_bg);
		topBar.setPadding(DisplayUtils.dp(this, 1.0F),
				DisplayUtils.dp(this, 6.0F), DisplayUtils.dp(this, 6.0F),
				DisplayUtils.dp(this, 6.0F));
		RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp(this, 90.0F));
		topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBar.setLayoutParams(topBarParams);

		this.rootLayout.addView(topBar);

		RelativeLayout topBarOverlay = new RelativeLayout(this);
		topBarOverlay.setGravity(Gravity.CENTER_VERTICAL);
		topBarOverlay.setPadding(DisplayUtils.dp(this, 1.0F),
				DisplayUtils.dp(this, 6.0F), DisplayUtils.dp(this, 6.0F),
				DisplayUtils.dp(this, 6.0F));
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp(this, 90.0F));
		overlayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBarOverlay.setLayoutParams(overlayParams);

		this.rootLayout.addView(topBarOverlay);

		this.backButton = new TextView(this);
		this.backButton.setId(3);
		this.backButton.setBackgroundResource(R.drawable.back);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.leftMargin = DisplayUtils.dp(this, 20.0F);
		this.backButton.setLayoutParams(backParams);

		this.backButton.setOnClickListener(this.clickListener);
		topBar.addView(this.backButton);

		// Sits in the same left slot as backButton; refreshView shows only one of the two,
		// depending on editMode.
		this.selectAllButton = new TextView(this);
		this.selectAllButton.setId(9);
		RelativeLayout.LayoutParams selectAllParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		selectAllParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		selectAllParams.addRule(RelativeLayout.CENTER_VERTICAL);
		selectAllParams.leftMargin = DisplayUtils.dp(this, 20.0F);
		this.selectAllButton.setLayoutParams(selectAllParams);

		this.selectAllButton.setOnClickListener(this.clickListener);
		this.selectAllButton.setTextColor(Color.parseColor("#32b4ee"));
		this.selectAllButton.setTextSize(DisplayUtils.sp(this, 40.0F));
		this.selectAllButton.setText(R.string.mgr_select_2x);

		topBar.addView(this.selectAllButton);
		this.titleView = new TextView(this);
		this.titleView.setText(R.string.mgr_title);
		this.titleView.setTextSize(DisplayUtils.sp(this, 40.0F));
		this.titleView.setId(4);
		this.titleView.setTextColor(Color.parseColor("#32b4ee"));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
		this.titleView.setLayoutParams(titleParams);

		topBar.addView(this.titleView);

		this.editButton = new TextView(this);
		this.editButton.setText(R.string.mgr_edit);
		this.editButton.setTextSize(DisplayUtils.sp(this, 30.0F));
		this.editButton.setId(5);
		this.editButton.setTextColor(Color.parseColor("#32b4ee"));

		this.editButton.setOnClickListener(this.clickListener);
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editParams.rightMargin = DisplayUtils.dp(this, 20.0F);
		editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		editParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		this.editButton.setLayoutParams(editParams);

		topBar.addView(this.editButton);

		RelativeLayout contentLayout = new RelativeLayout(this);
		contentLayout.setBackgroundColor(-1);
		contentLayout.setPadding(DisplayUtils.dp(this, 1.0F),
				DisplayUtils.dp(this, 1.0F), DisplayUtils.dp(this, 1.0F),
				DisplayUtils.dp(this, 1.0F));
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Below the top bar, whose id is 1.
		contentParams.addRule(RelativeLayout.BELOW, 1);
		contentLayout.setLayoutParams(contentParams);

		this.rootLayout.addView(contentLayout);
		this.tabView = new CoinTopTabView(this, null);

		this.tabView.setOnTabChangedListener(this);
		this.tabView.setId(2);
		RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tabParams.addRule(RelativeLayout.BELOW, 1);
		this.tabView.setLayoutParams(tabParams);

		contentLayout.addView(this.tabView);
		// The first title is the downloading label and the second the completed label, matching
		// tabMode 1 and 2.
		this.tabView.setMyFriendTitle(getResources().getString(
				R.string.mgr_tab_downloading));
		this.tabView.setAddFriendTitle(getResources().getString(
				R.string.mgr_tab_completed));
		this.tabView.setCurrentTab(1);

		this.listContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams listContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Places the list area under the tab view, whose id is 2.
		listContainerParams.addRule(RelativeLayout.BELOW, 2);
		this.listContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		this.listContainer.setId(6);
		this.listContainer.setLayoutParams(listContainerParams);
		this.listContainer.setBackgroundColor(Color.parseColor("#efeff0"));

		contentLayout.addView(this.listContainer);

		this.emptyView = new TextView(this);
		RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(
				DisplayUtils.dp(this, 675.0F), DisplayUtils.dp(this, 165.0F));
		this.emptyView.setLayoutParams(emptyParams);

		this.emptyView.setText(R.string.mgr_window_nojf);
		this.emptyView.setGravity(Gravity.CENTER);
		this.emptyView.setTextSize(DisplayUtils.sp(this, 40.0F));

		this.listContainer.addView(this.emptyView);

		this.listView = new ListView(this);
		this.listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		this.listView.setId(8);
		this.listView.setDividerHeight(0);
		this.listView.setDrawingCacheBackgroundColor(-1);

		this.listContainer.addView(this.listView);

		this.dividerView = new ImageView(this);
		this.dividerView.setBackgroundColor(-3355444);
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp(this, 2.0F));
		// Rests the divider on top of the delete button, whose id is 7, in the same root layout.
		dividerParams.addRule(RelativeLayout.ABOVE, 7);
		this.dividerView.setLayoutParams(dividerParams);

		this.rootLayout.addView(this.dividerView);

		this.deleteButton = new TextView(this);
		this.deleteButton.setText(R.string.mgr_edit);
		this.deleteButton.setId(7);
		this.deleteButton.setOnClickListener(this.clickListener);
		this.deleteButton.setTextColor(-1);
		this.deleteButton.setBackgroundResource(R.drawable.btn_gray);
		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
				DisplayUtils.dp(this, 440.0F), DisplayUtils.dp(this, 75.0F));
		deleteParams.topMargin = DisplayUtils.dp(this, 20.0F);
		deleteParams.bottomMargin = DisplayUtils.dp(this, 20.0F);
		// Pinned to the bottom centre and hidden until refreshView enters edit mode.
		deleteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		deleteParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.deleteButton.setLayoutParams(deleteParams);
		this.deleteButton.setGravity(Gravity.CENTER);
		this.deleteButton.setVisibility(View.GONE);
		this.rootLayout.addView(this.deleteButton);
	}

	@Override
	public void onTabChanged(int tab) {
		// Ignored until onCreate has created the lists and the adapter, and after onDestroy clears
		// alive.
		if ((this.alive) && (this.downloadingTasks != null)
				&& (this.adapter != null)) {
			this.tabMode = tab;
			refreshView();
		}
	}

	@Override
	public void onStopped(String taskKey, int result) {
		// Only a stop with result 3 posts a refresh, and the runnable runs through the handler
		// rather than on the callback's thread.
		if ((this.alive) && result == 3
				&& this.adapter != null) {
			this.handler.post(new TaskFinishedRunnable(this));
		}
	}

	@Override
	public void onProgressChanged(String taskKey, long t1, long t2, long t3) {
		// Posts a runnable for each progress report with a non-empty key; unlike the other
		// callbacks, this one does not check the adapter.
		if (this.alive && !TextUtils.isEmpty(taskKey)) {
			this.handler.post(new TaskProgressRunnable(this));
		}
	}

	@Override
	public void onException(String taskKey, String text, long first, long second) {
		if ((this.alive) && (!TextUtils.isEmpty(taskKey))
				&& (this.adapter != null)) {
			this.handler.post(new TaskChangedRunnable(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews has to run before setContentView because it creates rootLayout.
		super.onCreate(savedInstanceState);
		initViews();
		setContentView(this.rootLayout);

		this.downloadManager = DownloadManager.getInstance();
		DownloadManager.getInstance().addListener(this);
		Intent intent = getIntent();

		String str = null;
		if (intent != null)
			str = intent.getStringExtra("tab");
		// The lists must exist before loadTasks, whose null checks would otherwise leave them
		// unfilled.
		this.completedTasks = new ArrayList();
		this.downloadingTasks = new ArrayList();
		loadTasks();
		// A missing extra, or any value other than "downloaded", opens the downloading tab.
		if ((str != null) && (str.equals("downloaded"))) {
			this.tabMode = 2;
		} else {
			this.tabMode = 1;
		}
		// The adapter starts on downloadingTasks; setCurrentTab below runs after it exists, so any
		// onTabChanged it triggers passes the adapter check.
		this.adapter = new TaskListAdapter(this, this.downloadingTasks, this);
		this.listView.setAdapter(this.adapter);
		this.tabView.setCurrentTab(this.tabMode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The alive check makes the unregistering happen once, and clearing alive also makes
		// callbacks that arrive later ignored.
		if (this.alive) {
			this.alive = false;
			DownloadManager.getInstance().removeListener(this);
		}
	}

}
