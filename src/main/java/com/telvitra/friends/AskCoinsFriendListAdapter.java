/*
 * Shows a list of friends as rows with an avatar, a name and a checkbox, read from a raw list of
 * FriendItem objects. getView builds each new row once: it inflates the layout, sizes every child
 * through DisplayUtils and keeps the child views in an AskCoinsHolder stored as the row's tag. A
 * recycled row only has its data rebound. The checkbox follows each item's checked flag, and taps
 * on a row go to an AvatarClickListener that gets this adapter, the holder and the item.
 */
package com.telvitra.friends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;

import unnamed.FriendItem;

public class AskCoinsFriendListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list whose elements getView casts to FriendItem, so only FriendItem objects (or null)
	 * may be stored here.
	 */
	private ArrayList items=new ArrayList();
	

	public AskCoinsFriendListAdapter(Context context){
		this.context=context;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made by the caller show up in the next
	 * getView.
	 */
	public ArrayList getItems(){
		return items;
	}
	
	/**
	 * Only swaps the reference; BaseAdapter observers are not told, so the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setItems(ArrayList mItems){
		items=mItems;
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
		AskCoinsHolder holder = null;
		View view = null;
		
		// New rows pay for inflation and the size adjustments once; the holder saved as the tag
		// lets recycled rows skip findViewById and go straight to binding.
		if(convertView == null){
			holder = new AskCoinsHolder(this);
			view =  LayoutInflater.from(context)
	                .inflate(R.layout.items_askcoins, null);
			// Each row gets a fixed scaled height, and the item layout below is sized to the same
			// 100 so it fills the row.
			AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.scaleSize(context, 100));
			view.setLayoutParams(layoutParams);
			
			holder.itemLayout=(RelativeLayout) view.findViewById(R.id.layItemFriend);
			RelativeLayout.LayoutParams lp=(android.widget.RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
			lp.width=DisplayUtils.scaleSize(context, 100);
			lp.height=DisplayUtils.scaleSize(context, 100);
			holder.itemLayout.setLayoutParams(lp);
			
			holder.checkBox=(CheckBox) view.findViewById(R.id.cbSelectFriend);
			lp=(RelativeLayout.LayoutParams) holder.checkBox.getLayoutParams();
			lp.width=DisplayUtils.scaleSize(context, 40);
			lp.height=DisplayUtils.scaleSize(context, 40);
			holder.checkBox.setLayoutParams(lp);
			
			holder.avatarFrame=(ImageView) view.findViewById(R.id.ivFriendAvatarFrame);
			lp=(RelativeLayout.LayoutParams) holder.avatarFrame.getLayoutParams();
			lp.width=DisplayUtils.scaleSize(context, 73);
			lp.height=DisplayUtils.scaleSize(context, 74);
			lp.leftMargin=DisplayUtils.scaleSize(context, 29);

			holder.avatarFrame.setLayoutParams(lp);
			
			
			holder.avatarView=(ImageView) view.findViewById(R.id.ivFriendAvatar);
			lp=(RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
			lp.width=DisplayUtils.scaleSize(context, 78);
			lp.height=DisplayUtils.scaleSize(context, 78);
			lp.leftMargin=DisplayUtils.scaleSize(context, 18);

			holder.avatarView.setLayoutParams(lp);
			
			holder.nameText=(TextView) view.findViewById(R.id.tvFriendName);
			lp=(RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
			lp.width=DisplayUtils.scaleSize(context, 210);
			lp.leftMargin=DisplayUtils.scaleSize(context, 10);

			holder.nameText.setLayoutParams(lp);
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 25));
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (AskCoinsHolder) view.getTag();
		}
		
		// Background alternates by position: row 0 gets the normal color, row 1 the color named
		// even, row 2 the normal color again, and so on.
		if(index % 2 == 0){
			view.setBackgroundColor(context.getResources().getColor(R.color.list_item_normal_bk_color));
		}else{
			view.setBackgroundColor(context.getResources().getColor(R.color.list_item_even_bk_color));
		}
		
		// Guards against an index past the end of the list, in which case only the background is
		// updated.
		if(items != null && items.size() > index){
			FriendItem item = (FriendItem)items.get(index);
			// A null item returns the row without binding, so a recycled row keeps the previous
			// item's name, avatar and checkbox.
			if(item == null)
				return view;
			
			// A null name leaves whatever text the recycled row already had.
			if(item.name != null){
				holder.nameText.setText(item.name);
			}
			
			if(item.avatar == null){
				holder.avatarView.setBackgroundResource(R.drawable.default_avatar);				
			}else{
				holder.avatarView.setBackgroundDrawable(new BitmapDrawable(item.avatar));
			}
			
			// The checkbox is set from the item on every bind so a recycled row cannot keep
			// another item's check state; item.checked keeps the value it already had.
			if(item.checked){
				holder.checkBox.setChecked(true);
				item.checked = true;
			}else{
				holder.checkBox.setChecked(false);
				item.checked = false;
			}
			
			// A new listener is attached on each bind so a tap acts on the item now shown in this
			// row, not on the one shown when the row was built.
			holder.itemLayout.setOnClickListener(new AvatarClickListener(this,holder,item));

		}
		return view;
	}

}
