/*
 * Binds a list of DayTask objects to list rows built from the day_task_item layout, with sizes set
 * in dp and text in sp. The look and click behaviour of each row's action button depend on the
 * task's progress, status and claimed flag. A checkout click leads to checkoutTask, which sends a
 * request through CommonHttp and hands the reply to CheckoutCallback. refreshList posts
 * RefreshTask on the handler given to the constructor. The no-argument constructor leaves the
 * context and handler null, and getView and refreshList use both.
 */
package com.telvitra.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;

import java.util.ArrayList;

import unnamed.DayTask;

public class DayTaskListAdapter extends BaseAdapter {

	Context context;

	View headerView;
	Handler handler;
	public DayTaskListAdapter() {

	}

	public DayTaskListAdapter(Context context, Handler handler, View headerView) {
		this.context = context;
		this.handler = handler;
		this.headerView = headerView;
	}

	/**
	 * setItems stores the given list itself, not a copy, and getItems returns that same list.
	 */
	private ArrayList items = new ArrayList();

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		// A position outside the list makes ArrayList.get throw IndexOutOfBoundsException.
		return items.get(position);
	}

	/**
	 * Builds integer-keyed request parameters holding the session token from UserSession, the task
	 * id as a string and the "checkout" action. The reply goes to CheckoutCallback, which is given
	 * this adapter, the task and the row holder.
	 */
	final void checkoutTask(DayTaskViewHolder holder, DayTask task) {

    	CommonHttp commonHttp = new CommonHttp();
        RequestParams requestParams = new RequestParams();
        requestParams.put(-2, "45");
        requestParams.put(0, "1");
        String token = UserSession.getToken();
        requestParams.put(1000, token);
        requestParams.put(15, "" + task.id);
        requestParams.put(1, "checkout");
        
		commonHttp.request(requestParams, null, new CheckoutCallback(this, task, holder));
	}
	
	final void refreshList() {
		
		// RefreshTask runs later on the handler's thread, not inside this call.
		handler.post(new RefreshTask(this));
	}

	@Override
	public long getItemId(int position) {

		// The id is simply the row position.
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		DayTaskViewHolder holder;
		// Child views and their layout params are set up only for a new row; the holder is kept as
		// the view's tag so recycled rows skip all of this.
		if (convertView == null) {

			holder = new DayTaskViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.day_task_item, null);
			
			// Every row has a fixed height of 140 dp.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 140));
			convertView.setLayoutParams(params);
			
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
			iconParams.width = DisplayUtils.dpToPx(context, 80);
			iconParams.height = DisplayUtils.dpToPx(context, 80);
			iconParams.leftMargin = DisplayUtils.dpToPx(context, 29);
			holder.icon.setLayoutParams(iconParams);
			
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentlayout);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
			layoutParams.width = DisplayUtils.dpToPx(context, 400);
			layoutParams.leftMargin = DisplayUtils.dpToPx(context, 15);
			holder.contentLayout.setLayoutParams(layoutParams);
			
			holder.actionButton = (TextView) convertView.findViewById(R.id.rightbutton);
			RelativeLayout.LayoutParams buttonParam = (RelativeLayout.LayoutParams) holder.actionButton.getLayoutParams();
			buttonParam.rightMargin = DisplayUtils.dpToPx(context, 28);
			buttonParam.width = DisplayUtils.dpToPx(context, 175);
			buttonParam.height = DisplayUtils.dpToPx(context, 60);
			float textSize = DisplayUtils.spToPx(context, 25);
			holder.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			holder.actionButton.setLayoutParams(buttonParam);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.titletext);
			RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
			titleParam.topMargin = DisplayUtils.dpToPx(context, 16);
			holder.titleView.setLayoutParams(titleParam);
			textSize = DisplayUtils.spToPx(context, 28);
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			
			holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.progresslayout);
			RelativeLayout.LayoutParams progressParam = (RelativeLayout.LayoutParams) holder.progressLayout.getLayoutParams();
			progressParam.topMargin = DisplayUtils.dpToPx(context, 13);
			progressParam.height = DisplayUtils.dpToPx(context, 24);
			holder.progressLayout.setLayoutParams(progressParam);
			
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			RelativeLayout.LayoutParams progressBarParam = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
			holder.progressBar.setLayoutParams(progressBarParam);
			
			holder.progressText = (TextView) convertView.findViewById(R.id.progresstext);
			RelativeLayout.LayoutParams progressTextParam = (RelativeLayout.LayoutParams) holder.progressText.getLayoutParams();
			holder.progressText.setLayoutParams(progressTextParam);
			textSize = DisplayUtils.spToPx(context, 21);
			holder.progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			
			holder.coinsText = (TextView) convertView.findViewById(R.id.coinstext);
			RelativeLayout.LayoutParams coinsParam = (RelativeLayout.LayoutParams) holder.coinsText.getLayoutParams();
			coinsParam.topMargin = DisplayUtils.dpToPx(context, 10);
			holder.coinsText.setLayoutParams(coinsParam);
			textSize = DisplayUtils.spToPx(context, 23);
			holder.coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			
			holder.expText = (TextView) convertView.findViewById(R.id.exptext);
			RelativeLayout.LayoutParams expParam = (RelativeLayout.LayoutParams) holder.expText.getLayoutParams();
			expParam.topMargin = DisplayUtils.dpToPx(context, 8);
			holder.expText.setLayoutParams(expParam);
			textSize = DisplayUtils.spToPx(context, 23);
			holder.expText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			
			convertView.setTag(holder);

		} else {

			holder = (DayTaskViewHolder) convertView.getTag();
		}
		
		// Rows alternate background colours by position: row 0 gets daytask_cell_bg_1, row 1 gets
		// bg_2, row 2 gets bg_1 again.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.daytask_cell_bg_1));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.daytask_cell_bg_2));
		}
		
		// A null item or a position past the end of the list gets only the background colour.
		if (items != null && items.size() > position) {
		
			Object item = items.get(position);
			if (item != null) {
				
				final DayTask task = (DayTask) item;
				holder.titleView.setText(task.title);
				
				// A reward of zero shows empty text instead of a formatted coin or experience
				// string.
				if (task.coins == 0) {
					
					holder.coinsText.setText("");
				} else {
					
					holder.coinsText.setText(context.getString(R.string.dayTaskGameCoins, task.coins));
				}
				if (task.exp == 0) {
					
					holder.expText.setText("");
				} else {
					
					holder.expText.setText(context.getString(R.string.dayTaskExp, task.exp));
				}
				
				// This is integer percent. For example, progress 3 of target 4 gives 300 / 4 = 75.
				// Progress above the target gives a value over 100, which still counts as done.
				// target must not be zero, or the division throws.
				int rate = task.progress * 100 / task.target;
				holder.progressBar.setProgress(rate);
				holder.progressText.setText(context.getString(R.string.dayTaskProgressText, task.progress, task.target));
				
				// The text and listener are reset first because the row may be recycled from
				// another task, whose click handler would otherwise stay attached.
				holder.actionButton.setText(R.string.dayTaskNothing);
				holder.actionButton.setOnClickListener(null);
				// Below 100 the button is inert. At 100 or more, status other than 1 enables
				// checkout. Status 1 with claimed 0 shows the completed image with no text or
				// click. Status 1 with claimed nonzero shows the open button.
				if (rate < 100) {
					
					holder.actionButton.setBackgroundResource(R.raw.daytask_button_nothing);
					holder.actionButton.setTextColor(context.getResources().getColor(R.color.daytask_button_nothing));
				} else {
					
					if (task.status != 1) {
						
						holder.actionButton.setTextColor(context.getResources().getColor(R.color.daytask_button_normal));
						holder.actionButton.setBackgroundResource(R.raw.daytask_button_normal);
						View.OnClickListener action = new CheckoutClickListener(this, task, holder);
						holder.actionButton.setOnClickListener(action);
					} else {
						
						if (task.claimed == 0) {
							
							holder.actionButton.setText("");
							holder.actionButton.setBackgroundResource(R.raw.daytask_button_completed);
						} else {
							
							holder.actionButton.setTextColor(context.getResources().getColor(R.color.daytask_button_normal));
							holder.actionButton.setBackgroundResource(R.raw.daytask_button_normal);
							holder.actionButton.setText(R.string.dayTaskOpen);
							View.OnClickListener action = new OpenClickListener(this); 
							holder.actionButton.setOnClickListener(action);
						}
						
					}
				}
			}
		}

		return convertView;
	}
}
