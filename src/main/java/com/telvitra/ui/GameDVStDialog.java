/*
 * A dialog that fills the screen and shows a game's sub-games in a three-column grid, with a 498dp
 * white panel anchored to the bottom. Download and package events keep each cell's download and
 * install state current. The constructor refreshes the game through AppManager, colours the
 * sub-games and builds every view in code. It then registers the dialog with DownloadManager as a
 * task listener and with AppManager as an app-change listener. Callbacks change fields on the
 * matching GameInfo items, then post Runnables to `handler` that redraw the grid and sometimes
 * notify ViewCallBack. A grid tap pauses, downloads, prompts to install or launches, depending on
 * the local install state and the download status.
 */
package com.telvitra.ui;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;
import com.telvitra.download.DownloadTask.TaskListener;
import com.telvitra.util.AppChangedObserve.AppChangedListener;
import com.telvitra.util.AppManager;
import com.telvitra.util.CardInfo;
import com.telvitra.util.DisplayUtils;

import unnamed.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parent GameInfo in `gameInfo`; the callbacks below change its `state` along with the
 * sub-game they match.
 */
public class GameDVStDialog extends Dialog implements TaskListener {
	private RelativeLayout rootLayout;
	/**
	 * Replaced in the constructor by the parent's `subGames`; that same list goes to the adapter,
	 * so a grid position indexes it directly in GridItemClick.
	 */
	private ArrayList items = new ArrayList();
	GameItemAdapter adapter;
	private GridView gridView;
	private RelativeLayout contentPanel;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the dialog;
	 * download and package callbacks post their UI refreshes through it.
	 */
	private Handler handler = new Handler();
	ViewCallBack viewCallBack = null;
	DownloadManager downloadManager;
	GameInfo gameInfo;
	CardInfo dataSource = null;
	Context context;
	private AppChangedListener appListener;
	/**
	 * Cleared by dismiss and onDetachedFromWindow; each download callback returns at once while it
	 * is false.
	 */
	private boolean active = true;

	public GameDVStDialog(Context context, GameInfo gi, CardInfo cardInfo,ViewCallBack viewCallBack) {
		super(context, R.style.style_dialog);
		this.context = context;
		this.viewCallBack = viewCallBack;
		this.dataSource = cardInfo;
		// Keeps the object that refreshGameInfo returns rather than `gi`, so later state changes
		// land on the refreshed instance.
		this.gameInfo = AppManager.getInstance().refreshGameInfo(gi);
		items = this.gameInfo.subGames;
		// Colours are written into the items before initViews hands the list to the adapter.
		applyColors(items);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// These window attributes are later passed to addContentView as the root view's layout
		// params, so the root fills the window.
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;

		// Must run before addContentView, because initViews is where `rootLayout` is created.
		initViews();

		// Package events are routed to onPackageRemoved and onPackageInstalled, which refresh the
		// game and post grid updates.
		appListener = new AppChangedListener() {
			@Override
			public void onAppRemoved(String packageName) {
				GameDVStDialog.this.onPackageRemoved(packageName);
			}

			@Override
			public void onAppAdded(String packageName) {
				GameDVStDialog.this.onPackageInstalled(packageName);
			}
		};
		addContentView(rootLayout, lp);
		setCanceledOnTouchOutside(true);
		// Both registrations are undone in dismiss and onDetachedFromWindow.
		AppManager.getInstance().registerListener(context, appListener);
		downloadManager = DownloadManager.getInstance();
		downloadManager.addTaskListener(this);
	}

	private void initViews() {
		// Builds the views only once; `contentPanel` is non-null after the first call.
		if (contentPanel == null) {
			// Accent colour shared by the title text and the divider line.
			int color = Color.parseColor("#30b5ee");
			rootLayout = new RelativeLayout(context);
			LayoutParams lOuter = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rootLayout.setLayoutParams(lOuter);
			// A tap on the root layout dismisses the dialog.
			rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			contentPanel = new RelativeLayout(context);
			// The blur background's BELOW rule refers to this id, 901.
			contentPanel.setId(901);
			int dpHeight = DisplayUtils
					.dpToPx(getContext(), 498);
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, dpHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			contentPanel.setGravity(Gravity.CENTER);
			contentPanel.setBackgroundColor(Color.WHITE);
			contentPanel.setLayoutParams(lp);
			contentPanel.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			RelativeLayout blurBg = new RelativeLayout(context);
			LayoutParams lBlurBg = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lBlurBg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lBlurBg.addRule(RelativeLayout.BELOW, 901);
			blurBg.setLayoutParams(lBlurBg);
			blurBg.setBackgroundColor(Color.DKGRAY);
			blurBg.setAlpha(0.8f);

			RelativeLayout topBar = new RelativeLayout(context);
			// The divider is placed below this id, 1230.
			topBar.setId(1230);
			LayoutParams lTopBar = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lTopBar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lTopBar.topMargin = DisplayUtils.dpToPx(getContext(), 10);
			lTopBar.bottomMargin = DisplayUtils.dpToPx(getContext(), 10);
			topBar.setLayoutParams(lTopBar);

			TextView title = new TextView(context);
			title.setTextColor(color);
			title.setText(gameInfo.name);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					DisplayUtils.spToPx(context, 40));
			LayoutParams lTitle = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lTitle.topMargin = DisplayUtils
					.dpToPx(getContext(), 10);
			lTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
			lTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			title.setLayoutParams(lTitle);
			// Tapping the title also dismisses the dialog.
			title.setOnClickListener(new TitleClick());

			ImageView divider = new ImageView(context);
			// The grid is placed below this id, 2345.
			divider.setId(2345);
			LayoutParams lDivider = new LayoutParams(
					LayoutParams.MATCH_PARENT, 2);
			lDivider.topMargin = DisplayUtils.dpToPx(
					getContext(), 10);
			lDivider.bottomMargin = DisplayUtils.dpToPx(getContext(),
					30);
			lDivider.addRule(RelativeLayout.BELOW, 1230);
			divider.setLayoutParams(lDivider);
			divider.setBackgroundColor(color);

			gridView = new GridView(context);
			adapter = new GameItemAdapter(this, items);
			gridView.setAdapter(adapter);
			// A fully transparent colour (0) as the selector hides the press highlight on grid
			// cells.
			gridView.setSelector(new ColorDrawable(0));
			gridView.setHorizontalSpacing(DisplayUtils.dpToPx(
					getContext(), 15));
			gridView.setVerticalSpacing(DisplayUtils.dpToPx(
					getContext(), 15));
			gridView.setNumColumns(3);
			LayoutParams glp = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			glp.leftMargin = DisplayUtils.dpToPx(getContext(),
					20);
			glp.rightMargin = DisplayUtils.dpToPx(getContext(),
					20);
			// With ALIGN_PARENT_BOTTOM and BELOW the divider, the grid fills the panel from the
			// divider down to the bottom.
			glp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			glp.addRule(RelativeLayout.BELOW, 2345);
			gridView.setLayoutParams(glp);
			gridView.setOnItemClickListener(new GridItemClick());

			topBar.addView(title);
			contentPanel.addView(topBar);
			contentPanel.addView(divider);
			contentPanel.addView(gridView);
			// The blur background is added first so the content panel draws on top of it.
			rootLayout.addView(blurBg);
			rootLayout.addView(contentPanel);
		}
	}

	/**
	 * Marks the package installed, then refreshes `gameInfo`; the posted RefreshTask redraws the
	 * grid and reports onInstall with that refreshed object.
	 */
	private void onPackageInstalled(String packageName) {
		AppManager.getInstance().markInstalled(packageName);
		this.gameInfo = AppManager.getInstance().refreshGameInfo(
				gameInfo);
		handler.post(new RefreshTask());
	}

	/**
	 * Sets each game's `color` from its `category`; for example category 6 gets "#ffc611" and an
	 * unlisted category such as 0 gets the default "#7eccee". Categories 5 and 13 share one
	 * colour.
	 */
	private void applyColors(ArrayList games) {
		for (GameInfo game : (ArrayList<GameInfo>) games) {
			if (game.category == 2) {
				game.color = Color.parseColor("#3333cc");
			} else if (game.category == 6) {
				game.color = Color.parseColor("#ffc611");
			} else if (game.category == 3) {
				game.color = Color.parseColor("#387d3a");
			} else if (game.category == 5) {
			    game.color = Color.parseColor("#ff9933");
			} else if (game.category == 9) {
			    game.color = Color.parseColor("#f36906");
			} else if (game.category == 7) {
				game.color = Color.parseColor("#cc0000");
			} else if (game.category == 1) {
				game.color = Color.parseColor("#30b5ee");
			} else if (game.category == 13) {
				game.color = Color.parseColor("#ff9933");
			} else if (game.category == 4) {
				game.color = Color.parseColor("#6699cc");
			} else if (game.category == 8) {
			    game.color = Color.parseColor("#ff3366");
			} else if (game.category == 12) {
			    game.color = Color.parseColor("#ff6699");
			} else if (game.category == 10) {
			    game.color = Color.parseColor("#666699");
			} else if (game.category == 11) {
			    game.color = Color.parseColor("#99cc66");
			} else if (game.category == 14) {
			    game.color = Color.parseColor("#66cc00");
			} else if (game.category == 15) {
			    game.color = Color.parseColor("#999999");
			} else {
				game.color = Color.parseColor("#7eccee");
			}
		}
	}

	/**
	 * Mirrors onPackageInstalled for removal: marks the package removed, refreshes `gameInfo` and
	 * posts RemoveTask, which reports onDelete.
	 */
	private void onPackageRemoved(String packageName) {
		AppManager.getInstance().markRemoved(packageName);
		this.gameInfo = AppManager.getInstance().refreshGameInfo(
				gameInfo);
		handler.post(new RemoveTask());
	}

	/**
	 * Returns true as soon as any item's download status is 1 or 2; a null or empty list gives
	 * false.
	 */
	private boolean hasDownloadable(ArrayList items) {
		if (items != null && items.size() > 0) {
			for (GameInfo game : (ArrayList<GameInfo>) items) {
				int state = downloadManager.getStatus(DisplayUtils
						.keyOf(game));
				if (state == 2
						|| state == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finds the first adapter item that has no task and whose package name begins `key`, in list
	 * order. Status 3 restarts the download through StartTask. Any other status resets the item to
	 * state 3001 with zeroed progress. Only that first match is changed, and the grid is redrawn
	 * either way.
	 */
	@Override
	public void onStopped(String key, int status) {
		if (!active) {
			return;
		}
		if (!TextUtils.isEmpty(key)) {
			if (adapter.getItems() != null
					&& adapter.getItems().size() > 0) {

				for (GameInfo game : (List<GameInfo>) adapter.getItems()) {
					if (game.task == null
							&& !TextUtils.isEmpty(game.packageName)) {
						if (key.startsWith(game.packageName)) {
							if (status == 3) {
								// The parent game also moves to 3003 here, along with the
								// refreshed sub-game below.
								gameInfo.state = 3003;

								game.state = 3002;
								game.progress = 0;
								game.downloaded = 0;
								game.speed = 0;
								game.status = downloadManager
										.getStatus(key);

								// The refreshed object, which may differ from `game`, is what
								// StartTask passes to onUpdate.
								GameInfo info = AppManager
										.getInstance()
										.refreshGameInfo(game);
								info.state = 3003;

								// Restarting goes through the handler, so DownloadManager.start
								// runs on the handler's thread rather than inside this callback.
								handler.post(new StartTask(key,
										info));
							} else {
								game.state = 3001;
								game.progress = 0;
								game.downloaded = 0;
								game.speed = 0;
								game.status = downloadManager
										.getStatus(key);
							}
							handler.post(new UpdateTask());
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Updates the first matching item without a task and posts a redraw. Progress is an integer
	 * percent: 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
	 */
	@Override
	public void onProgressChanged(String key, long downloaded,
			long totalSize, long speed) {
		if (!active) {
			return;
		}
		if (!TextUtils.isEmpty(key)) {
			if (adapter.getItems() != null
					&& adapter.getItems().size() > 0) {
				for (GameInfo game : (List<GameInfo>) adapter.getItems()) {
					if (game.task == null
							&& !TextUtils.isEmpty(game.packageName)) {
						if (key.startsWith(game.packageName)) {
							gameInfo.state = 3002;

							game.state = 3002;
							// The long multiply happens before the divide so the percent is not
							// truncated to 0 for partial downloads.
							game.progress = (int) ((downloaded * 100) / totalSize);
							game.downloaded = downloaded;
							game.speed = speed;
							game.status = downloadManager.getStatus(key);
							handler.post(new ProgressTask());
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Unlike the other two callbacks, this one matches items whether or not `game.task` is set.
	 * The first item whose package name begins `key` goes back to state 3001 with zeroed progress,
	 * and the parent game goes to 3001 too.
	 */
	@Override
	public void onException(String key, String path, long totalSize,
			long modifyTime) {
		if (!active) {
			return;
		}
		if (adapter.getItems() != null && adapter.getItems().size() > 0) {
			for (GameInfo game : (List<GameInfo>) adapter.getItems()) {
				if (!TextUtils.isEmpty(game.packageName)) {
					if (key.startsWith(game.packageName)) {

						game.state = 3001;
						gameInfo.state = 3001;

						game.progress = 0;
						game.downloaded = 0;
						game.speed = 0;
						game.status = downloadManager.getStatus(key);
						handler.post(new AddTask());
						break;
					}
				}
			}
		}
	}

	/**
	 * Implemented by the creator of the dialog; each call carries the card and the game that
	 * changed.
	 */
	public abstract interface ViewCallBack {
		public abstract void onUpdate(CardInfo dataSource, GameInfo gameInfo);

		public abstract void onDelete(CardInfo dataSource, GameInfo gameInfo);

		public abstract void onInstall(CardInfo dataSource, GameInfo gameInfo);

		public abstract void onOpen(CardInfo dataSource, GameInfo gameInfo);
	}

	/**
	 * Posted from onPackageRemoved; it reads `gameInfo` when it runs, not when it is posted.
	 */
	class RemoveTask implements Runnable {
		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (viewCallBack != null) {
				viewCallBack.onDelete(dataSource, gameInfo);
			}
		}
	}

	/**
	 * Posted after each progress callback; the items have already been changed, so it only
	 * redraws.
	 */
	class ProgressTask implements Runnable {
		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Posted from onException to redraw the reset item.
	 */
	class AddTask implements Runnable {
		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Posted from onStopped after the item's fields are reset.
	 */
	class UpdateTask implements Runnable {
		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Posted from onPackageInstalled; like RemoveTask, it sends whatever `gameInfo` holds at run
	 * time.
	 */
	class RefreshTask implements Runnable {
		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (viewCallBack != null) {
				viewCallBack.onInstall(dataSource, gameInfo);
			}
		}
	}

	/**
	 * Carries the download key and the refreshed sub-game from onStopped, restarts that download
	 * and then reports it through onUpdate.
	 */
	class StartTask implements Runnable {
		private String key;
		private GameInfo subGame;

		StartTask(String key, GameInfo sg) {
			this.key = key;
			this.subGame = sg;
		}

		@Override
		public void run() {
			DownloadManager.getInstance().start(key);
			if (viewCallBack != null) {
				viewCallBack.onUpdate(dataSource, subGame);
			}
		}
	}

	/**
	 * Branches on AppManager's local state for the tapped item. Nothing happens for an
	 * out-of-range position, an empty package name or a state not listed.
	 */
	class GridItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view,
				int position, long id) {
			if (!items.isEmpty() && position >= 0
					&& position < items.size()) {
				final GameInfo item = (GameInfo) items.get(position);
				if (!TextUtils.isEmpty(item.packageName)) {
					int state = AppManager.getInstance()
							.getLocalGameState(
									item.packageName,
									item.getVersionCode());
					// Not installed: pause a running download, start a paused or never-finished
					// one, or, once the download is complete, go to the install step.
					if (state == GameInfo.NO_INSTALL) {
						DownloadManager downloadManager = DownloadManager
								.getInstance();
						String key = DisplayUtils.keyOf(item);
						int status = downloadManager.getStatus(key);
						// Pausing reports through onUpdate so the creator can refresh its own
						// view.
						if (status == DownloadTask.STATUS_DOWNLOADING) {
							downloadManager.pause(key);
							if (viewCallBack != null) {
								viewCallBack.onUpdate(dataSource, item);
							}
						} else if (status == DownloadTask.STATUS_PAUSED) {
							// When isMobileInstall() is true the download starts at once;
							// otherwise a prompt asks the user to confirm downloading the game
							// over mobile data.
							if (item.isMobileInstall()) {
								DisplayUtils.startDownload(
										getContext(), item, handler);
							} else {
								Builder b = new Builder(
										getContext());
								b.setTitle("提示");
								b.setMessage("您确认要使用手机流量来下载"
										+ item.name + "吗？");
								b.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												DisplayUtils
														.startDownload(
																getContext(),
																item,
																handler);
											}
										});
								b.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// Declining only closes the prompt, and no download
												// starts.
												arg0.dismiss();
											}
										});
								b.create().show();
							}
						} else if (status != DownloadTask.STATUS_COMPLETED) {
							if (item.isMobileInstall()) {
								DisplayUtils.startDownload(
										getContext(), item, handler);
							} else {
								Builder b = new Builder(
										getContext());
								b.setTitle("提示");
								b.setMessage("您确认要使用手机流量来下载"
										+ item.name + "吗？");
								b.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												DisplayUtils
														.startDownload(
																getContext(),
																item,
																handler);
											}
										});
								b.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												arg0.dismiss();
											}
										});
								b.create().show();
							}
						} else {
							// A completed download either opens the splash screen or shows an
							// "installing, please wait" prompt. On that prompt, the positive
							// button labelled cancel calls stopInstall and the negative button
							// delays the install.
							if (item.isFreeInstall()) {
								DisplayUtils.startSplash(getContext(),
										item, String.valueOf("xdfdf"));
							} else {
								Builder b = new Builder(
										getContext());
								b.setTitle("提示");
								b.setMessage("正在安装:" + item.name
										+ "，请稍候...");
								b.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												DisplayUtils
														.stopInstall(
																getContext(),
																item);
											}
										});
								b.setNegativeButton("延迟安装",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												DisplayUtils
														.delayInstallGame(
																getContext(),
																item);
											}
										});
								b.create().show();
							}
						}
					} else if (state == GameInfo.GO_INSTALL) {
						// Pauses the delayed install for this package before running the same
						// install path as a completed download.
						GameManager.getInstance().pauseDelayedInstall(
								item.packageName);
						if (item.isFreeInstall()) {
							DisplayUtils.startSplash(getContext(),
									item, String.valueOf("xdfdf"));
						} else {
							Builder b = new Builder(getContext());
							b.setTitle("提示");
							b.setMessage("正在安装:" + item.name
									+ "，请稍候...");
							b.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											DisplayUtils
													.stopInstall(
															getContext(),
															item);
										}
									});
							b.setNegativeButton("延迟安装",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											DisplayUtils
													.delayInstallGame(
															getContext(),
															item);
										}
									});
							b.create().show();
						}
					} else if (state == GameInfo.INSTALLING) {
						if (item.isFreeInstall()) {
							DisplayUtils.startSplash(getContext(),
									item, String.valueOf("xdfdf"));
						} else {
							Builder b = new Builder(getContext());
							b.setTitle("提示");
							b.setMessage("正在安装:" + item.name
									+ "，请稍候...");
							b.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											DisplayUtils
													.stopInstall(
															getContext(),
															item);
										}
									});
							b.setNegativeButton("延迟安装",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											DisplayUtils
													.delayInstallGame(
															getContext(),
															item);
										}
									});
							b.create().show();
						}
					} else if (state == GameInfo.INSTALLED) {
						DisplayUtils.startDirectGame(getContext(),
								item);
					} else if (state == GameInfo.OLD_VERSION) {
						DownloadManager downloadManager = DownloadManager
								.getInstance();
						String key = DisplayUtils.keyOf(item);
						int status = downloadManager.getStatus(key);
						if (status == DownloadTask.STATUS_DOWNLOADING) {
							downloadManager.pause(key);
							if (viewCallBack != null) {
								viewCallBack.onUpdate(dataSource, item);
							}
						} else if (status == DownloadTask.STATUS_PAUSED) {
							if (item.isMobileInstall()) {
								DisplayUtils.startDownload(
										getContext(), item, handler);
							} else {
								Builder b = new Builder(
										getContext());
								b.setTitle("提示");
								b.setMessage("您确认要使用手机流量来下载"
										+ item.name + "吗？");
								b.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												DisplayUtils
														.startDownload(
																getContext(),
																item,
																handler);
											}
										});
								b.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												arg0.dismiss();
											}
										});
								b.create().show();
							}
						} else if (status != DownloadTask.STATUS_COMPLETED) {
							if (item.isMobileInstall()) {
								DisplayUtils.startDownload(
										getContext(), item, handler);
							} else {
								Builder b = new Builder(
										getContext());
								b.setTitle("提示");
								b.setMessage("您确认要使用手机流量来下载"
										+ item.name + "吗？");
								b.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												DisplayUtils
														.startDownload(
																getContext(),
																item,
																handler);
											}
										});
								b.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												arg0.dismiss();
											}
										});
								b.create().show();
							}
						} else {
							DisplayUtils.startSplash(getContext(),
									item, String.valueOf("xdfdf"));
						}
					}
				}
			}
		}
	}

	class TitleClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}

	/**
	 * Calls the superclass first, then clears `active` before unregistering, so callbacks that
	 * arrive in between return early. Nulling both fields makes the cleanup run only once, whether
	 * dismiss or onDetachedFromWindow comes first.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		active = false;
		if (downloadManager != null) {
			downloadManager.removeTaskListener(GameDVStDialog.this);
			downloadManager = null;
		}
		if (appListener != null) {
			AppManager.getInstance().removeListener(appListener);
			appListener = null;
		}
	}

	/**
	 * Shares dismiss's cleanup so the listeners are released even when the window is detached
	 * without a dismiss call.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		active = false;
		if (downloadManager != null) {
			downloadManager.removeTaskListener(GameDVStDialog.this);
			downloadManager = null;
		}
		if (appListener != null) {
			AppManager.getInstance().removeListener(appListener);
			appListener = null;
		}
	}
}
