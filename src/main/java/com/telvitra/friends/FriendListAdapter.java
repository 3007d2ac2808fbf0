/*
 * Supplies rows for MyFriendListView from a list of FriendItem objects. setFriends takes the list
 * and sorts it in place with FriendComparator, and setEditMode switches rows between plain and
 * checkbox-selectable. getView inflates each row once, scales its children through DisplayUtils
 * and caches them in a FriendViewHolder kept as the row's tag, then binds name, avatar, remark,
 * level, rank badge and selection. Clicks on the avatar area go to a FriendClickListener built on
 * each bind with the holder and the item.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.FriendItem;

public class FriendListAdapter extends BaseAdapter {
	/**
	 * Raw list of FriendItem, replaced by reference in setFriends, so the adapter and the caller
	 * share one list object.
	 */
	private ArrayList friends = new ArrayList();
	private Context context = null;
	/**
	 * 0 is normal mode, where getView hides the checkboxes and clears each bound item's selected
	 * flag; any other value shows the checkboxes.
	 */
	int sortMode;
	MyFriendListView listView = null;

	public FriendListAdapter(Context context, MyFriendListView lv) {
		this.context = context;
		this.listView = lv;
	}

	private void sortFriends() {
		// Collections.sort is stable, so friends the comparator ranks equal keep their incoming
		// order; the sort reorders the list passed to setFriends.
		Comparator c = new FriendComparator(this);
		Collections.sort(friends, c);
	}
	
	public void setEditMode(int editMode) {
		// Takes effect on the next getView; observers aren't notified here, so visible rows change
		// only when the list redraws.
		this.sortMode = editMode;
	}

	public void setFriends(ArrayList friends) {
		// The argument must be non-null, since it is kept without copying and sorted at once.
		this.friends = friends;
		sortFriends();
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
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return this.friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is re-sorted.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		// New rows are built and scaled once here; recycled rows skip all of it and take the
		// holder from their tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// The row is inflated without a parent, so its params are set here: MATCH_PARENT
			// width and a scaled 120-unit height.
			convertView = inflater.inflate(R.layout.list_item_friend, null);
			holder = new FriendViewHolder(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DisplayUtils.scaleSize(context, 120f));
			convertView.setLayoutParams(params);

			holder.avatarLayout = (RelativeLayout) convertView
					.findViewById(R.id.friend_avatar_layout);
			RelativeLayout.LayoutParams alParams = (RelativeLayout.LayoutParams) holder.avatarLayout
					.getLayoutParams();
			alParams.width = DisplayUtils.scaleSize(context, 120f);
			alParams.height = DisplayUtils.scaleSize(context, 120f);
			holder.avatarLayout.setLayoutParams(alParams);

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.friend_select);
			RelativeLayout.LayoutParams checkBoxParams = (RelativeLayout.LayoutParams) holder.checkBox
					.getLayoutParams();
			checkBoxParams.width = DisplayUtils.scaleSize(context, 40f);
			checkBoxParams.height = DisplayUtils.scaleSize(context, 40f);
			holder.checkBox.setLayoutParams(checkBoxParams);

			holder.remarkText = (TextView) convertView
					.findViewById(R.id.friend_name);
			android.widget.LinearLayout.LayoutParams nParams = (android.widget.LinearLayout.LayoutParams) holder.remarkText
					.getLayoutParams();
			nParams.rightMargin = DisplayUtils.scaleSize(context, 36f);
			nParams.leftMargin = DisplayUtils.scaleSize(context, 16f);
			holder.remarkText.setLayoutParams(nParams);
			holder.remarkText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					DisplayUtils.scaleTextSize(context, 28f));

			holder.levelText = (TextView) convertView
					.findViewById(R.id.friend_level_text);
			android.widget.LinearLayout.LayoutParams levelParams = (android.widget.LinearLayout.LayoutParams) holder.levelText
					.getLayoutParams();
			levelParams.leftMargin = DisplayUtils.scaleSize(context, 16f);
			holder.levelText.setLayoutParams(levelParams);
			holder.levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					DisplayUtils.scaleTextSize(context, 24f));

			holder.rankBadge = (TextView) convertView
					.findViewById(R.id.friend_badge_text);
			android.widget.LinearLayout.LayoutParams badgeParams = (android.widget.LinearLayout.LayoutParams) holder.rankBadge
					.getLayoutParams();
			badgeParams.width = DisplayUtils.scaleSize(context, 88f);
			badgeParams.height = DisplayUtils.scaleSize(context, 32f);
			badgeParams.leftMargin = DisplayUtils.scaleSize(context, 13f);
			holder.rankBadge.setLayoutParams(badgeParams);

			holder.sideLayout = (LinearLayout) convertView
					.findViewById(R.id.fr_friend_avator_id);
			android.widget.RelativeLayout.LayoutParams fParams = (android.widget.RelativeLayout.LayoutParams) holder.sideLayout
					.getLayoutParams();
			fParams.width = DisplayUtils.scaleSize(context, 100f);
			fParams.leftMargin = DisplayUtils.scaleSize(context, 5f);
			holder.sideLayout.setLayoutParams(fParams);

			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.fragment_friend_avatar);
			LinearLayout.LayoutParams aiParams = (LinearLayout.LayoutParams) holder.avatarImage
					.getLayoutParams();
			aiParams.width = DisplayUtils.scaleSize(context, 78f);
			aiParams.height = DisplayUtils.scaleSize(context, 78f);
			holder.avatarImage.setLayoutParams(aiParams);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.txt_friends_nm);
			android.widget.LinearLayout.LayoutParams nameParams = (android.widget.LinearLayout.LayoutParams) holder.nameText
					.getLayoutParams();
			holder.nameText.setLayoutParams(nameParams);
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					DisplayUtils.scaleTextSize(context, 20f));

			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		// Even positions get the purple selector and odd ones the blue, e.g. rows 0 and 2 purple
		// and row 1 blue. It is set on every bind, since a recycled row can land on either parity.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.profile_sub_background_purple_selector);
		} else {
			convertView.setBackgroundResource(R.drawable.profile_sub_background_blue_selector);
		}

		// Binding is skipped when the position is past the list end or the entry is null; the row
		// is still returned with its background and id set.
		if (friends != null && friends.size() > position) {
			FriendItem fref = (FriendItem) friends.get(position);
			if (fref != null) {
				if (fref.name != null) {
					holder.nameText.setText(fref.name);
				}
				
				// A missing bitmap is looked up in FriendManager's avatar cache by name and stored
				// on the item, so later binds of the same item skip the lookup. If the cache has
				// none, the background is cleared so a recycled row doesn't show another friend's
				// avatar.
				if(fref.avatar == null){
					fref.avatar = FriendManager.getInstance().getAvatarCache().get(fref.name);
				}
				
				if (fref.avatar != null) {
					holder.avatarImage.setBackgroundDrawable(new BitmapDrawable(
							fref.avatar));
				} else {
					holder.avatarImage.setBackgroundDrawable(null);
				}
				// The remark falls back to an empty string so a recycled row doesn't keep the
				// previous friend's remark.
				if (fref.remark != null) {
					holder.remarkText.setText(fref.remark);
				} else {
					holder.remarkText.setText("");
				}
				
				// Level 0 and above shows as text, e.g. level 7 shows LV7; a negative level hides
				// the field.
				if(fref.level >= 0){
					holder.levelText.setVisibility(View.VISIBLE);
					holder.levelText.setText("LV"+fref.level);
				}else{
					holder.levelText.setVisibility(View.GONE);
					holder.levelText.setText("");
				}
				
				// rankType 1 to 10 each pick a badge and make it visible. Any other value sets the
				// grand_master image and hides the badge.
				switch(fref.rankType){
				case 1:
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setBackgroundResource(R.drawable.grand_master);
					break;
				case 2:
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setBackgroundResource(R.drawable.master);
					break;
				case 3:
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setBackgroundResource(R.drawable.werewolf);
					break;
				case 4:
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setBackgroundResource(R.drawable.rolling_hunter);
					break;
				case 5:
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setBackgroundResource(R.drawable.pc);
					break;
				case 6:
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setBackgroundResource(R.drawable.rolling_king);
					break;
				case 7:
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setBackgroundResource(R.drawable.lj);
					break;
				case 8:
					holder.rankBadge.setVisibility(View.VISIBLE);
					holder.rankBadge.setBackgroundResource(R.drawable.dragon_master);
					break;
				case 9:
					holder.rankBadge.setBackgroundResource(R.drawable.pro_gamer);
					holder.rankBadge.setVisibility(View.VISIBLE);
					break;
				case 10:
					holder.rankBadge.setBackgroundResource(R.drawable.halfblood);
					holder.rankBadge.setVisibility(View.VISIBLE);
					break;
				default:
					holder.rankBadge.setBackgroundResource(R.drawable.grand_master);
					holder.rankBadge.setVisibility(View.GONE);
					break;
				}

				// In normal mode the item's selected flag is cleared, so leaving edit mode drops
				// the selection of each row as it is bound.
				if (sortMode == 0) {
					holder.checkBox.setVisibility(View.INVISIBLE);
					holder.checkBox.setChecked(false);
					fref.selected = false;
				} else {
					holder.checkBox.setVisibility(View.VISIBLE);
				}

				// The checkbox follows fref.selected, which in normal mode was just set to false.
				if(fref.selected){
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}

				// A new listener on each bind ties the avatar area to the item this recycled row
				// now shows.
				View.OnClickListener clickListener = new FriendClickListener(this,
						holder, fref);
				holder.avatarLayout.setOnClickListener(clickListener);
			}
		}

		// The row view's id is set to its list position, matching getItemId.
		convertView.setId(position);
		return convertView;
	}
}
