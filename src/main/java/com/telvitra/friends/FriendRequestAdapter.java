/*
 * Supplies rows for a list of friend request messages, each a FriendMsgItem. getView builds and
 * scales each row once, caching its views in a RequestViewHolder tag, then binds the sender's
 * name, the info text, up to two prize labels on the action buttons and the avatar. Both action
 * buttons get FirstActionListener and SecondActionListener on each bind, built with this adapter
 * and the item. The MessageCenter and ProgressBarView passed to the constructor are held in
 * package-visible fields.
 */
package com.telvitra.friends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.msg.FriendMsgItem;
import com.telvitra.msg.FriendMsgPrize;
import com.telvitra.msg.MessageCenter;
import com.telvitra.ui.ProgressBarView;
import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;

public class FriendRequestAdapter extends BaseAdapter {
	ProgressBarView progressBar = null;
	MessageCenter messageTask = null;
	/**
	 * Raw list of FriendMsgItem; getRequests returns this same object and setRequests replaces it
	 * without copying.
	 */
	private ArrayList requests = new ArrayList();
	private Context context = null;

	public FriendRequestAdapter(Context context, MessageCenter messageTask, ProgressBarView progressBar) {
		this.context = context;
		this.messageTask = messageTask;
		this.progressBar = progressBar;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in getCount and getView.
	 */
	public ArrayList getRequests() {
		return requests;
	}

	public void setRequests(ArrayList requests) {
		// Observers aren't notified here, so the list view changes only after notifyDataSetChanged
		// or a redraw.
		this.requests = requests;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public int getCount() {
		return this.requests.size();
	}

	@Override
	public Object getItem(int position) {
		return this.requests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RequestViewHolder holder = null;
		// Rows are built once; recycled rows reuse the views saved in the holder tag.
		if (convertView == null) {
			holder = new RequestViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(context);
			// The row is inflated without a parent, so its params are set here: MATCH_PARENT
			// width and a scaled 141-unit height.
			convertView = inflater.inflate(R.layout.list_item_friend_request, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.scaleSize(context, 141f));
			convertView.setLayoutParams(params);

			holder.sideLayout = (LinearLayout) convertView.findViewById(R.id.fr_friend_avator_id);
			LinearLayout.LayoutParams fParams = (LinearLayout.LayoutParams) holder.sideLayout.getLayoutParams();
			fParams.width = DisplayUtils.scaleSize(context, 100f);
			fParams.leftMargin = DisplayUtils.scaleSize(context, 18f);
			holder.sideLayout.setLayoutParams(fParams);

			holder.avatarImage = (ImageView) convertView.findViewById(R.id.fragment_friend_avatar);
			LinearLayout.LayoutParams aiParams = (LinearLayout.LayoutParams) holder.avatarImage.getLayoutParams();
			aiParams.width = DisplayUtils.scaleSize(context, 78f);
			aiParams.height = DisplayUtils.scaleSize(context, 78f);
			holder.avatarImage.setLayoutParams(aiParams);

			holder.nameText = (TextView) convertView.findViewById(R.id.txt_friends_nm);
			LinearLayout.LayoutParams nParams = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
			holder.nameText.setLayoutParams(nParams);
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 20f));

			holder.infoText = (TextView) convertView.findViewById(R.id.friend_request_text);
			RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) holder.infoText.getLayoutParams();
			tParams.leftMargin = DisplayUtils.scaleSize(context, 22f);
			tParams.topMargin = DisplayUtils.scaleSize(context, 27f);
			holder.infoText.setLayoutParams(tParams);
			holder.infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 25f));
			
			holder.badgeText = (TextView)convertView.findViewById(R.id.friend_request_badge_text);
			RelativeLayout.LayoutParams badgeTextParams = (RelativeLayout.LayoutParams)holder.badgeText.getLayoutParams();
			holder.badgeText.setLayoutParams(badgeTextParams);
			holder.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30f));
			// The badge text, badge image and remark start hidden and getView never shows them, so
			// they stay hidden in every row.
			holder.badgeText.setVisibility(View.GONE);
			
			holder.badgeImage = (ImageView)convertView.findViewById(R.id.friend_badge);
			RelativeLayout.LayoutParams biParams = (RelativeLayout.LayoutParams) holder.badgeImage.getLayoutParams();
			biParams.width = DisplayUtils.scaleSize(context, 57f);
			biParams.height = DisplayUtils.scaleSize(context, 45f);
			holder.badgeImage.setLayoutParams(biParams);
			holder.badgeImage.setVisibility(View.GONE);
			
			holder.remarkText = (TextView)convertView.findViewById(R.id.friend_remark);
			RelativeLayout.LayoutParams reParams = (RelativeLayout.LayoutParams) holder.remarkText.getLayoutParams();
			reParams.width = DisplayUtils.scaleSize(context, 168f);
			reParams.height = DisplayUtils.scaleSize(context, 44f);
			holder.remarkText.setLayoutParams(reParams);
			holder.remarkText.setVisibility(View.GONE);

			holder.buttonRow = (LinearLayout) convertView.findViewById(R.id.friend_request_actions);
			RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams) holder.buttonRow.getLayoutParams();
			holder.buttonRow.setLayoutParams(bParams);
			
			holder.firstAction = (TextView) convertView.findViewById(R.id.friend_request_first_action);
			LinearLayout.LayoutParams flParams = (LinearLayout.LayoutParams) holder.firstAction.getLayoutParams();
			flParams.width = DisplayUtils.scaleSize(context, 101f);
			flParams.height = DisplayUtils.scaleSize(context, 56f);
			flParams.bottomMargin = DisplayUtils.scaleSize(context, 8f);
			holder.firstAction.setLayoutParams(flParams);
			holder.firstAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30f));

			holder.secondAction = (TextView) convertView.findViewById(R.id.friend_request_second_action);
			LinearLayout.LayoutParams slParams = (LinearLayout.LayoutParams) holder.secondAction.getLayoutParams();
			slParams.width = DisplayUtils.scaleSize(context, 200f);
			slParams.height = DisplayUtils.scaleSize(context, 56f);
			slParams.leftMargin = DisplayUtils.scaleSize(context, 20f);
			slParams.rightMargin = DisplayUtils.scaleSize(context, 49f);
			slParams.bottomMargin = DisplayUtils.scaleSize(context, 8f);
			holder.secondAction.setLayoutParams(slParams);
			holder.secondAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30f));

			convertView.setTag(holder);
		} else {
			holder = (RequestViewHolder) convertView.getTag();
		}

		// No bounds or null check here: position must be a valid index and the item non-null.
		FriendMsgItem msgItem = (FriendMsgItem)requests.get(position);
		holder.nameText.setText(msgItem.name);
		holder.infoText.setText(msgItem.info);
		// Each button takes the label of the prize at its index. For example, one prize sets only
		// the first button, and an empty or null list sets neither; a button left unset keeps the
		// text it had, which for a recycled row is the previous item's label.
		if(msgItem.prizes != null && msgItem.prizes.size()>0){
			holder.firstAction.setText(((FriendMsgPrize) msgItem.prizes.get(0)).label);
		}
		if(msgItem.prizes != null && msgItem.prizes.size()>1){
			holder.secondAction.setText(((FriendMsgPrize) msgItem.prizes.get(1)).label);
		}
		

		// As in the friend list, a missing avatar is fetched from FriendManager's cache by name
		// and stored on the item; with none found, the background is cleared so a recycled row
		// doesn't show the previous avatar.
		if (msgItem.avatar == null) {
			msgItem.avatar = FriendManager.getInstance().getAvatarCache().get(msgItem.name);
		}
		if (msgItem.avatar != null) {
			holder.avatarImage.setBackgroundDrawable(new BitmapDrawable(msgItem.avatar));
		} else {
			holder.avatarImage.setBackgroundDrawable(null);
		}
		
		// When a MessageCenter was given, each bind copies currentState into lastState and sets
		// sendState to 0 on the item, so redrawing a row resets these two fields.
		if(messageTask != null){
			msgItem.lastState = msgItem.currentState;
			msgItem.sendState = 0;
		}
		
		// New listeners on each bind tie both buttons to the item this recycled row now shows,
		// with the adapter passed in.
		holder.firstAction.setOnClickListener(new FirstActionListener(this, msgItem));
		holder.secondAction.setOnClickListener(new SecondActionListener(this, msgItem));
		return convertView;
	}
}
