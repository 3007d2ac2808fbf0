/*
 * A ListView that adds a ListViewFooter once, when an adapter is set, and lets the user drag up
 * past the end to stretch it. While the list is at its end, each move grows the footer's bottom
 * margin by the upward drag divided by 1.8. On release, if pull-refresh is enabled and the margin
 * is over 40, startRefresh sets refreshing, shows the loading state and calls onRefresh.
 * springBack then animates the margin back to 0 through the Scroller and computeScroll. The caller
 * ends a refresh with stopRefresh. The view registers itself as the platform scroll listener and
 * forwards events to the listener the caller sets.
 */
package com.telvitra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class ListView4App extends ListView implements AbsListView.OnScrollListener {
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private IXListViewListener refreshListener;
	private float lastY;
	private int scrollingBack;
	private ListViewFooter footer;
	private int totalItemCount;
	private boolean loadingMore;
	private boolean pullRefreshEnabled;
	private boolean refreshing;
	private boolean footerAdded;

	public ListView4App(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		lastY = -1F;
		loadingMore = false;
		footerAdded = false;
		init(context);
		setFadingEdgeLength(0);
	}

	public ListView4App(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		lastY = -1F;
		loadingMore = false;
		footerAdded = false;
		init(context);
	}

	private void updateFooterHeight(float f) {
		int i = footer.getVisibleHeight();
		// f is already the negated drag. An upward drag of 36px arrives as f=20 and adds 20 to the
		// margin.
		int j = i + (int)f;
		if (pullRefreshEnabled && !refreshing)
			if (j > 40)
				footer.setState(1);
			else
				footer.setState(0);
		footer.setVisibleHeight(j);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		footer = new ListViewFooter(context);
	}

	private void notifyScrollListener() {
		if (scrollListener instanceof OnXScrollListener)
			((OnXScrollListener)scrollListener).onXScroll(this);
	}

	private void springBack() {
		int i = footer.getVisibleHeight();
		if (i > 0) {
			scrollingBack = 1;
			// Scrolls from the current margin by its negative to end at 0, for example from 90 to
			// 0 over 400 ms. computeScroll applies each step.
			scroller.startScroll(0, i, 0, -i, 400);
			invalidate();
		}
	}

	final void startRefresh() {
		refreshing = true;
		footer.setState(2);
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	public void finishLoadMore() {
		if (loadingMore)
			loadingMore = false;
	}

	public void stopRefresh(int code) {
		if (refreshing) {
			refreshing = false;
			// A code of 193 puts the footer into state 3, the network-error hint. Any other code
			// returns it to state 0.
			if (code == 193)
                footer.setState(3);
            else
                footer.setState(0);
		}
	}

	public void setRefreshListener(IXListViewListener iXListViewListener) {
		refreshListener = iXListViewListener;
	}

	public void setPullRefreshEnabled(boolean flag) {
		pullRefreshEnabled = flag;
		if (!pullRefreshEnabled) {
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			// Enabling the feature clears refreshing, resets the hint and makes a footer tap start
			// a refresh through FooterClickListener.
			refreshing = false;
			footer.showContent();
			footer.setState(0);
			footer.setOnClickListener(new FooterClickListener(this));
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// The scroller drives the footer's height only once a spring back has started.
			// postInvalidate keeps frames coming until the animation ends.
			if (scrollingBack != 0)
				footer.setVisibleHeight(scroller.getCurrY());
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int j, int k) {
		// The cached count lets onTouchEvent check whether the last item in view is the final one,
		// meaning the list is at its end.
		totalItemCount = k;
		if (scrollListener != null)
			scrollListener.onScroll(absListView, i, j, k);
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(absListView, i);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// -1 marks that no position is known yet. If a touch sequence starts without a down event,
		// the first event seeds lastY so its delta is 0.
		if (lastY == -1F)
			lastY = motionevent.getRawY();
		switch (motionevent.getAction()) {
		// Down event: when no refresh is running, reapplying the setting resets the footer to
		// state 0.
		case 0:
			lastY = motionevent.getRawY();
			if (!refreshing)
				setPullRefreshEnabled(pullRefreshEnabled);
			break;
		// Covers up, cancel and any other action except down and move. It acts only at the list's
		// end.
		default:
			lastY = -1F;
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullRefreshEnabled && footer.getVisibleHeight() > 40)
					startRefresh();
				springBack();
			}
			break;
		case 2:
			float f = motionevent.getRawY() - lastY;
			lastY = motionevent.getRawY();
			// Skips the move when the list is not at its end, or when the footer is collapsed and
			// the finger moves down. Stretching therefore only starts with an upward drag.
			if (getLastVisiblePosition() != totalItemCount - 1 || footer.getVisibleHeight() <= 0 && f >= 0.0F)
				break;
			// Dividing by 1.8 adds resistance: a 36px upward drag grows the footer by 20px.
			updateFooterHeight(-f / 1.8F);
			break;
		}
		// The event always reaches ListView, so normal scrolling still works during a pull.
		return super.onTouchEvent(motionevent);
	}

	@Override
	public void setAdapter(ListAdapter listadapter) {
		// The flag keeps the footer from being added twice when the adapter is replaced. It is
		// added before setAdapter so the list wraps the adapter with it.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(listadapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// Stored rather than passed to super, because the platform listener slot holds this view,
		// which forwards each event.
		scrollListener = onScrollListener;
	}

	public interface IXListViewListener {
		public void onRefresh();
	}

	/**
	 * Scroll listener that is also notified while the footer scrolls back.
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		public abstract void onXScroll(View view);
	}
}
