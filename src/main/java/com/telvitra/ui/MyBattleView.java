/*
 * A pager page that lists battles under a banner carousel, with a title bar, a settings view and
 * retry/error layouts. Banners are handed in with setBanners and turned into pages and indicator
 * dots by loadBanners. Auto-advance runs through message 195 on timerHandler: it is scheduled four
 * seconds after the page shows or a touch ends, and dropped on touch down, move, and detach. List
 * refresh and load-more are posted as runnables to postHandler.
 */
package com.telvitra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.PagerActivity;
import com.telvitra.R;
import com.telvitra.util.CacheUtils;
import com.telvitra.util.DataManager;
import com.telvitra.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerInfo;

public class MyBattleView extends PagerBaseView implements View.OnClickListener, View.OnTouchListener,
		ListView4App.IXListViewListener {

	Context context;
	private LinearLayout retryLayout;
	private LinearLayout errorLayout;
	private TextView messageText;
	private MainTitleView titleView;

	ListView4App listView;
	BattleListAdapter adapter;
	PagerActivity activity;
	private SettingView settingView;
	ImageView[] indicators;
	private ListViewFooter footerView;
	private ArrayList items;

	ArrayList banners;
	private List pageViews;
	private BannerPagerAdapter pagerAdapter;
	private ViewGroup indicatorGroup;
	ViewPager viewPager;
	Handler timerHandler;
	@Override
	public void setBitmap(Bitmap map) {
		settingView.setBitmap(map);
	}

	private int pageIndex;
	@Override
	public void setBanners(ArrayList arrayList) {
		this.banners = arrayList;
	}

	@Override
	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	@Override
	public void refreshAdapter(ArrayList arrayList) {
		if (adapter != null) {
			adapter.setData(arrayList);
		}
	}
	@Override
	public boolean isSettingVisible() {
		return settingView.isOpen();
	}

	/**
	 * Builds one page per banner, each image with its own click listener; indicator dots are added
	 * only for two or more banners, the first one shown as pressed. Expects indicators to hold at
	 * least bannerSize slots, which loadBanners ensures.
	 */
	private void addBanners(int bannerSize) {
		
		LayoutInflater inflter = activity.getLayoutInflater();
		for (int i = 0; i < bannerSize; i++) {
			View view = inflter.inflate(R.layout.theme_item_layout, null);
			ImageView image = (ImageView) view.findViewById(R.id.head_item_list_image);
			image.setOnClickListener(new BannerClickListener(this));
			BannerInfo banner = (BannerInfo)this.banners.get(i);
			loadBanner(image, banner.path,banner.url, banner.updateTime);
			pageViews.add(view);
		}
		if (bannerSize > 1) {
			// One 20x4 px params object, with 4 px side margins, is shared by every dot.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 4);
			params.leftMargin = 4;
			params.rightMargin = 4;
			for (int i = 0; i < bannerSize; i++) {
				indicators[i] = new ImageView(context);
				indicators[i].setLayoutParams(params);
				if (i == 0) {
					indicators[i].setBackgroundResource(R.drawable.scroll_press);
				} else {
					indicators[i].setBackgroundResource(R.drawable.scroll_normal);
				}
				indicatorGroup.addView(indicators[i]);
			}
		}
	}

	
	
	private boolean attached;
	@Override
	public void loadBanners() {
		// The same pageViews list is cleared rather than replaced, so the adapter built once below
		// keeps seeing the current pages.
		int bannerSize = this.banners.size();
		indicators = new ImageView[bannerSize];
		if (pageViews == null) {
			pageViews = new ArrayList();
		} else {
			pageViews.clear();
		}
		indicatorGroup.removeAllViews();
		addBanners(bannerSize);
		if (pagerAdapter == null) {
			pagerAdapter = new BannerPagerAdapter(pageViews);
		}
		// With no banners the pager gets no adapter, and the saved index is not restored.
		if (this.banners.size() > 0) {
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(DataManager.getInstance().getBannerIndex());
			viewPager.setOnPageChangeListener(new BannerPageChangeListener(this, bannerSize));
		}
	}

	/**
	 * 加载banner图片，更新时间比缓存新时重新获取
	 */
	private void loadBanner(final ImageView image, final String params, final String url,
			final int updateTime) {
		// A non-null bitmap returned at once is shown immediately; the callback receives the
		// update flag, url and time.
		boolean update = false;
		if (updateTime > CacheUtils.getCacheTime(url)) {
			update = true;
		}
		Bitmap bmp = FileUtils.loadBitmapAsync(params, url, update, true,
				new BannerLoadCallback(this, update, url, updateTime, image));
		if (bmp != null) {
			image.setImageBitmap(bmp);
		}
	}

	@Override
	public ListViewFooter getFooterView() {
		return footerView;
	}

	@Override
	public boolean hideSettingIfShown() {
		if (settingView.isOpen()) {
			settingView.close();
			return true;
		}
		return false;
	}

	@Override
	public void onPageShow() {
		super.onPageShow();
        refreshTitle();
		// Starts the four-second auto-advance countdown whenever the page becomes visible.
		if (timerHandler != null) {
			timerHandler.sendEmptyMessageDelayed(195, 4000);
		}
	}

	@Override
	public void onPageHide() {
		super.onPageHide();
	}

	@Override
	public void onPageFocus() {
		super.onPageFocus();
	}

	@Override
	public void onPagePause() {
		super.onPagePause();
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
	}

	@Override
	public void refreshTitle() {
		titleView.refresh();
	}

	@Override
	public void hideSetting() {
		settingView.close();
	}

	@Override
	public int getPageIndex() {
		return this.pageIndex;
	}

	public BattleListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public ListView4App getListView() {
		return listView;
	}

	@Override
	public BaseAdapter getBaseAdapter() {
		return getAdapter();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// Restores the banner position saved in DataManager on reattach.
		if (attached && viewPager != null) {
			viewPager.setCurrentItem(DataManager.getInstance().getBannerIndex());
		}
	}

	Handler postHandler;
	@Override
	public void onClick(View arg0) {
		// Only the exception view is handled: it swaps the retry layout for the error layout.
		switch (arg0.getId()) {
		case R.id.app_exception:
			retryLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			break;
		}
	};
	private ProgressBarView progressBar;
	@Override
	protected void onDetachedFromWindow() {
		// Dismisses any progress bar and drops the pending auto-advance so nothing fires after
		// detach.
		attached = false;
		if (progressBar != null) {
			progressBar.dismiss();
			progressBar = null;
		}
		timerHandler.removeMessages(195);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Down or move cancels the pending advance so it cannot flip the page under the finger; up
		// restarts the four-second countdown.
		if (arg1.getAction() == MotionEvent.ACTION_DOWN || arg1.getAction() == MotionEvent.ACTION_MOVE) {
			timerHandler.removeMessages(195);
		} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
			timerHandler.sendEmptyMessageDelayed(195, 4000);
		}
		return super.onTouchEvent(arg1);
	}

	@Override
	public void removeFooter() {
		listView.removeFooterView(footerView);
	}

	@Override
	public void initAdapter() {
		// Created once from DataManager list 2; later data arrives through refreshAdapter.
		if (adapter == null) {
			adapter = new BattleListAdapter(this, DataManager.getInstance().getList(2));
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onLoadMore() {
		postHandler.post(new LoadMoreRunnable(this));
	}

	@Override
	public void onRefresh() {
		
		// Refresh is skipped until the list view exists.
		if (listView != null) {
			postHandler.post(new RefreshRunnable(this));
		}
	}

	@Override
	public void showList() {
		listView.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(GONE);
	}

	@Override
	public void showEmptyOrList() {
		// An empty item list shows the check-network message in the retry layout and hides the
		// list.
		if (items.isEmpty()) {
			messageText.setText(R.string.check_net);
			errorLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void showFailure() {
		// Uses the same retry layout as the empty case but with the parse-failure message.
		messageText.setText(R.string.app_recommend_analysis_fail);
		errorLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onPageReset() {
		
	}

	@Override
	public void refreshSettings() {
		settingView.refresh();
		
	}

	protected MyBattleView() {
		// Passes a null context to the base view.
		super(null);
	}
}
