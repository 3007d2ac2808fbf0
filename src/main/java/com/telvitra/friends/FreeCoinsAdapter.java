/*
 * Shows friend messages, read as FriendMsgItem objects, as rows with an avatar, a nickname, a time
 * text and two claim buttons. The buttons are labelled from the first and second entries of the
 * item's prize list. The row view and its sub-layouts are inflated and sized once and kept in a
 * FreeCoinsHolder set as the tag. Each bind fills the text, loads a missing avatar from the shared
 * avatar cache, and attaches FirstClickListener and SecondClickListener for the current item.
 * FreeCoinsView creates this adapter with its message task as the sender and with its progress
 * bar.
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

public class FreeCoinsAdapter extends BaseAdapter {
	/**
	 * Raw list of FriendMsgItem objects; getView casts every element without a null check.
	 */
	private ArrayList items = new ArrayList();
	Context context;
	/**
	 * Only tested for null inside getView.
	 */
	MessageCenter sender;
	ProgressBarView progressBar = null;

	/**
	 * Returns the live list; FreeCoinsView changes its items in place before sending them.
	 */
	public ArrayList getItems() {
		return items;
	}

	/**
	 * Replaces the reference only; a redraw needs notifyDataSetChanged.
	 */
	public void setItems(ArrayList mItems) {
		items = mItems;
	}

	public FreeCoinsAdapter(Context context, MessageCenter sender,
			ProgressBarView _progressbar) {
		this.context = context;
		this.sender = sender;
		progressBar = _progressbar;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		FreeCoinsHolder holder = null;
		View view = null;
		// First-time row setup: inflation, sizing and sub-layout creation all happen here, and
		// recycled rows reuse the holder from the tag.
		if (convertView == null) {
			holder = new FreeCoinsHolder(this);
			LayoutInflater inflate = LayoutInflater.from(context);
			view = inflate.inflate(R.layout.items_freecoins, null);
			// Rows use WRAP_CONTENT width and a fixed scaled height.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					DisplayUtils.scaleSize(context, 122));
			view.setLayoutParams(layoutParams);
			holder.avatarImage = (ImageView) view
					.findViewById(R.id.ivFriendAvatarFrame);
			// These casts need the views' parents in items_freecoins to be LinearLayouts, because
			// getLayoutParams returns the parent's params type.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.avatarImage
					.getLayoutParams();
			lp.width = DisplayUtils.scaleSize(context, 73);
			lp.height = DisplayUtils.scaleSize(context, 74);
			lp.leftMargin = DisplayUtils.scaleSize(context, 30);
			holder.avatarImage.setLayoutParams(lp);

			holder.avatarContainer = (LinearLayout) view
					.findViewById(R.id.layFriendAvatar);
			lp = (LinearLayout.LayoutParams) holder.avatarContainer
					.getLayoutParams();
			lp.width = DisplayUtils.scaleSize(context, 78);
			lp.leftMargin = DisplayUtils.scaleSize(context, 18);
			holder.avatarContainer.setLayoutParams(lp);

			holder.avatarView = (ImageView) view
					.findViewById(R.id.ivFriendAvatar);
			lp = (LinearLayout.LayoutParams) holder.avatarView
					.getLayoutParams();
			lp.width = DisplayUtils.scaleSize(context, 78);
			lp.height = DisplayUtils.scaleSize(context, 78);
			holder.avatarView.setLayoutParams(lp);

			holder.nameText = (TextView) view.findViewById(R.id.tvFriendName);
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils
					.scaleTextSize(context, 20));

			holder.prizeList = (LinearLayout) view
					.findViewById(R.id.layItemPrizeList);
			lp = (LinearLayout.LayoutParams) holder.prizeList.getLayoutParams();
			lp.leftMargin = DisplayUtils.scaleSize(context, 22);
			holder.prizeList.setLayoutParams(lp);

			// Both prize views are inflated and set GONE here, but the code here never adds them
			// to prizeList.
			holder.prizeView1 = (RelativeLayout) inflate.inflate(
					R.layout.layout_coins_prize1, null);
			holder.prizeCount1 = (TextView) holder.prizeView1
					.findViewById(R.id.tvPrizeLabel);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.prizeCount1
					.getLayoutParams();
			holder.prizeCount1.setLayoutParams(lp2);
			holder.prizeCount1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils
					.scaleTextSize(context, 30));

			holder.prizeLabel1 = (TextView) holder.prizeView1
					.findViewById(R.id.tvPrizeSubLabel);
			lp2 = (RelativeLayout.LayoutParams) holder.prizeLabel1
					.getLayoutParams();
			holder.prizeLabel1.setLayoutParams(lp2);
			holder.prizeLabel1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils
					.scaleTextSize(context, 30));

			holder.prizeView1.setVisibility(View.GONE);

			holder.prizeView2 = (RelativeLayout) inflate.inflate(
					R.layout.layout_coins_prize2, null);
			holder.prizeIcon2 = (ImageView) holder.prizeView2
					.findViewById(R.id.ivCoinsPrizeIcon);
			lp2 = (RelativeLayout.LayoutParams) holder.prizeIcon2
					.getLayoutParams();
			lp2.width = DisplayUtils.scaleSize(context, 57);
			lp2.height = DisplayUtils.scaleSize(context, 45);
			holder.prizeIcon2.setLayoutParams(lp2);
			holder.prizeLabel2 = (TextView) holder.prizeView2
					.findViewById(R.id.tvPrizeSubLabel);
			lp2 = (RelativeLayout.LayoutParams) holder.prizeLabel2
					.getLayoutParams();
			holder.prizeLabel2.setLayoutParams(lp2);
			holder.prizeLabel2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils
					.scaleTextSize(context, 30));

			holder.prizeView2.setVisibility(View.GONE);

			// claimView holds the time text and both claim buttons, and it is the sub-layout added
			// to prizeList below.
			holder.claimView = (RelativeLayout) inflate.inflate(
					R.layout.layout_coins_claim, null);
			holder.claimTimeText = (TextView) holder.claimView
					.findViewById(R.id.tvPrizeSubLabel);
			lp2 = (RelativeLayout.LayoutParams) holder.claimTimeText
					.getLayoutParams();
			lp2.topMargin = DisplayUtils.scaleSize(context, 12);
			holder.claimTimeText.setLayoutParams(lp2);
			holder.claimTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils
					.scaleTextSize(context, 25));

			holder.claimButton1 = (TextView) holder.claimView
					.findViewById(R.id.bFreeCoinsClaim);
			// The claim buttons' parent inside layout_coins_claim must be a LinearLayout for this
			// cast to work.
			lp = (LinearLayout.LayoutParams) holder.claimButton1.getLayoutParams();
			lp.width = DisplayUtils.scaleSize(context, 100);
			lp.height = DisplayUtils.scaleSize(context, 56);
			lp.bottomMargin = DisplayUtils.scaleSize(context, 6);
			holder.claimButton1.setLayoutParams(lp);
			holder.claimButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils
					.scaleTextSize(context, 30));

			holder.claimButton2 = (TextView) holder.claimView
					.findViewById(R.id.bFreeCoinsWatch);
			lp = (LinearLayout.LayoutParams) holder.claimButton2.getLayoutParams();
			lp.width = DisplayUtils.scaleSize(context, 100);
			lp.height = DisplayUtils.scaleSize(context, 56);
			lp.leftMargin = DisplayUtils.scaleSize(context, 20);
			lp.rightMargin = DisplayUtils.scaleSize(context, 30);
			lp.bottomMargin = DisplayUtils.scaleSize(context, 6);
			holder.claimButton2.setLayoutParams(lp);
			holder.claimButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils
					.scaleTextSize(context, 30));
			// claimView is added only when the row is built, so a recycled row never gets a second
			// copy.
			holder.prizeList.addView(holder.claimView);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (FreeCoinsHolder) view.getTag();
		}
		
		if(index % 2 == 0){
			view.setBackgroundColor(context.getResources().getColor(R.color.list_item_even_bk_color));
		}else{
			view.setBackgroundColor(context.getResources().getColor(R.color.list_item_even_bk_color));
		}
		
		// No bounds or null check: index must be within items and the element must be a non-null
		// FriendMsgItem.
		FriendMsgItem item = (FriendMsgItem) items.get(index);
		
		holder.nameText.setText(item.nickname);
		
		holder.claimTimeText.setText(item.timeText);
		
		// Button labels come from the prizes by position. For example, a list with one prize
		// labels the first button and clears the second to an empty string, and a null list clears
		// both.
		if(item.prizes != null && item.prizes.size() > 0)
			holder.claimButton1.setText(((FriendMsgPrize) item.prizes.get(0)).text);
		else
			holder.claimButton1.setText("");
		
		if(item.prizes != null && item.prizes.size() > 1)
			holder.claimButton2.setText(((FriendMsgPrize) item.prizes.get(1)).text);
		else
			holder.claimButton2.setText("");
		
		// A missing avatar is fetched from the shared cache by nickname and kept on the item.
		// Later binds then skip the lookup. If the cache has none, the background is cleared.
		if(item.avatar == null){
			item.avatar = AppHolder.getInstance().getAvatarCache().get(item.nickname);
		}
		
		// Clearing the background when no avatar is found keeps a recycled row from showing the
		// previous item's picture.
		if(item.avatar != null)
			holder.avatarView.setBackgroundDrawable(new BitmapDrawable(item.avatar));
		else
			holder.avatarView.setBackgroundDrawable(null);
		// report each shown message back to the sender with status 0
		if(sender != null){
			FriendMsgItem msgItem = new FriendMsgItem();
			msgItem.targetUid = item.fromUid;
			msgItem.status = 0;
			msgItem.msgId = item.msgId;
			msgItem.content = item.content;
			msgItem.prizes = item.prizes;
		}
		
		// Listeners are replaced on every bind so each button acts on the item now shown.
		holder.claimButton1.setOnClickListener(new FirstClickListener(this,item));
		 
		holder.claimButton2.setOnClickListener(new SecondClickListener(this,item));
		
		return view;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The platform's observable rejects a null observer with an IllegalArgumentException, so a
		// null is ignored here instead.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
		
	}
}
