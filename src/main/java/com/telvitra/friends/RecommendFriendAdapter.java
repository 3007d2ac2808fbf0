/*
 * Supplies an AdapterView with recommended-friend cells, and with an invite cell for any position
 * whose entry is null or past the end. The item list comes in through setItems or setGameId, which
 * takes AppHolder's recommend list. getView picks one of two layouts per position and sizes its
 * views in dp only when the view is first built. On every call it binds the FriendItem's avatar,
 * name and status and sets the click listener. Cells are recycled through the ViewHolder kept in
 * each view's tag, and the two view types keep a friend cell from being reused as an invite cell.
 */
package com.telvitra.friends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;

import unnamed.FriendItem;

public class RecommendFriendAdapter extends BaseAdapter {

	/**
	 * Raw list of FriendItem objects in which a null entry stands for the invite cell; the adapter
	 * stores whatever list reference it is handed.
	 */
	ArrayList items = new ArrayList();
	ProgressBarView progressBar = null;
	Context context;
	int selectedPosition;
	
	public RecommendFriendAdapter(Context context, ProgressBarView progressBar) {
		this.context = context;
		this.progressBar = progressBar;
	}
	
	/**
	 * Returns the live list, so changes the caller makes show up in the cells after
	 * notifyDataSetChanged.
	 */
	public ArrayList getItems() { return this.items; }
	public void setSelectedPosition(int pos) { this.selectedPosition = pos; };
	/**
	 * Stays -1 until setGameId is called.
	 */
	int gameId = -1;
	/** The game whose recommended friends the grid shows: they arrive in AppHolder's list. */
	public void setGameId(int gameId) { this.gameId = gameId; this.items = AppHolder.getInstance().getRecommendList(); }
	/**
	 * Replaces the list without notifying observers, so the caller has to call
	 * notifyDataSetChanged for the cells to redraw.
	 */
	public void setItems(ArrayList items) { this.items = items; }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types: 0 for a friend cell and 1 for the invite cell, matching getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Null entries and positions past the end both map to type 1, so the AdapterView only
		// hands back a convertView built from the same layout; the bind step relies on this when
		// it reads holder.container. With items [a, null], position 0 is type 0 and position 1 is
		// type 1.
		return (null != items && items.size() > position && null != items.get(position)) ? 0 : 1;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendItem friendItem = null;
		// An out-of-range position leaves friendItem null, so it is drawn as the invite cell.
		if (null != items && items.size() > position) {
			friendItem = (FriendItem) items.get(position);
		}
		
		ViewHolder holder = null;
		// Layout params and text sizes are set only here, when a view is inflated; recycled views
		// keep what they were given then.
		if (null == convertView) {			
			holder = new ViewHolder(this);
			
			View view = null;
			if (null != friendItem) {
				view = LayoutInflater.from(context).inflate(R.layout.friend_layout, null);
				// 初始化列表项布局控件
				holder.container = (LinearLayout) view.findViewById(R.id.inner_repeated_listview);
				// A friend cell is sized to 209 by 120 dp with a 10 dp top margin and a 40 dp left
				// margin; the invite branch sets the same box.
				LinearLayout.LayoutParams params = (LayoutParams) holder.container.getLayoutParams();
				params.width = DisplayUtils.dpToPx(context, 209.0F);
				params.height = DisplayUtils.dpToPx(context, 120.0F);
				params.topMargin = DisplayUtils.dpToPx(context, 10.0F);
				params.leftMargin = DisplayUtils.dpToPx(context, 40.0F);
				holder.container.setLayoutParams(params);
				holder.infoLayout = (LinearLayout) view.findViewById(R.id.inner_repeated_listview_id_avatar_container);
				params = (LayoutParams) holder.infoLayout.getLayoutParams();
				params.width = DisplayUtils.dpToPx(context, 100.0F);
				params.leftMargin = DisplayUtils.dpToPx(context, 5.0F);
				holder.infoLayout.setLayoutParams(params);
				holder.avatar = (ImageView)view.findViewById(R.id.inner_repeated_listview_id_avatar);
				params = (LayoutParams) holder.avatar.getLayoutParams();
				params.width = DisplayUtils.dpToPx(context, 78.0F);
				params.height = DisplayUtils.dpToPx(context, 78.0F);
				holder.avatar.setLayoutParams(params);
				holder.nameText = (TextView) view.findViewById(R.id.inner_repeated_listview_id_name);
				params = (LayoutParams) holder.nameText.getLayoutParams();
				holder.nameText.setLayoutParams(params);
				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.spToPx(context, 20.0F));
				holder.statusIcon = (ImageView) view.findViewById(R.id.inner_repeated_listview_id_statuspic);
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.statusIcon.getLayoutParams();
				params2.width = DisplayUtils.dpToPx(context, 59.0F);
				params2.height = DisplayUtils.dpToPx(context, 58.0F);
				params2.rightMargin = DisplayUtils.dpToPx(context, 22.0F);
				holder.statusIcon.setLayoutParams(params2);
				holder.statusText = (TextView) view.findViewById(R.id.inner_repeated_listview_id_status);
				params2 = (RelativeLayout.LayoutParams) holder.statusText.getLayoutParams();
				params2.rightMargin = DisplayUtils.dpToPx(context, 20.0F);
				holder.statusText.setLayoutParams(params2);
				holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.spToPx(context, 25.0F));
			} else {
				// The invite cell fills none of the ViewHolder fields, so the holder in its tag
				// holds only nulls; the bind step never touches it because friendItem is null for
				// this type.
				view = LayoutInflater.from(context).inflate(R.layout.invite_firends_layout, null);
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.inner_repeated_invite_friend_container);
				LinearLayout.LayoutParams params = (LayoutParams) layout.getLayoutParams();
				params.width = DisplayUtils.dpToPx(context, 209.0F);
				params.height = DisplayUtils.dpToPx(context, 120.0F);
				params.topMargin = DisplayUtils.dpToPx(context, 10.0F);
				params.leftMargin = DisplayUtils.dpToPx(context, 40.0F);
				layout.setLayoutParams(params);				
				TextView text = (TextView) view.findViewById(R.id.inner_repeated_listview_id_invitefriends);
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) text.getLayoutParams();
				params2.leftMargin = DisplayUtils.dpToPx(context, 14.0F);
				text.setLayoutParams(params2);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.spToPx(context, 28.0F));
				ImageView icon = (ImageView)view.findViewById(R.id.inner_repeated_listview_id_invitefriends_icon);
				params2 = (RelativeLayout.LayoutParams) icon.getLayoutParams();
				params2.width = DisplayUtils.dpToPx(context, 59.0F);
				params2.height = DisplayUtils.dpToPx(context, 59.0F);
				params2.rightMargin = DisplayUtils.dpToPx(context, 22.0F);
				icon.setLayoutParams(params2);
				// The invite cell's listener is set once at inflation, while friend cells get
				// theirs on every bind.
				layout.setOnClickListener(new EmptyItemClickListener(this));
			}
			
			// The holder is tagged on both layouts so a recycled view of either type can be cast
			// back in the else branch.
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		if (friendItem != null && holder != null) {
			// Binding runs on every call, new or recycled, which is why the avatar is cleared when
			// the item has no bitmap.
			if (null != holder.avatar && friendItem.avatar != null)
				holder.avatar.setBackgroundDrawable(new BitmapDrawable(friendItem.avatar));
			else if (null != holder.avatar)
				holder.avatar.setBackgroundDrawable(null);
			if (null != holder.nameText && friendItem.name != null)
				holder.nameText.setText(friendItem.name);
			// Status 0 shows the icon and hides the text, and status 2 does the reverse; any other
			// status keeps the visibility the view already had.
			if (friendItem.status == 0) {
				if (null != holder.statusText)
					holder.statusText.setVisibility(View.INVISIBLE);
				if (null != holder.statusIcon)
					holder.statusIcon.setVisibility(View.VISIBLE);
			} else if (friendItem.status == 2) {
				if (null != holder.statusText)
					holder.statusText.setVisibility(View.VISIBLE);
				if (null != holder.statusIcon)
					holder.statusIcon.setVisibility(View.INVISIBLE);
			}

			// A new listener is attached on each bind so it carries the current item and position
			// rather than those from the view's earlier use.
			holder.container.setOnClickListener(new FriendItemClickListener(this, friendItem, position));
		}
		
		// The view's id is set to its position and replaced on each bind.
		convertView.setId(position);
		
		return convertView;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The framework's observable throws IllegalArgumentException on a null observer, so a null
		// is ignored here instead.
		if (null != observer)
			super.unregisterDataSetObserver(observer);
	}
}
