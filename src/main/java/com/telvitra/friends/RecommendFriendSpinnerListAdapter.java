/*
 * Feeds a spinner with the names of FriendSpinnerItem entries, building each row in code as a
 * centred, single-line TextView instead of inflating a layout; the list is swapped in through
 * setItems.
 */
package com.telvitra.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;

import unnamed.FriendSpinnerItem;

public class RecommendFriendSpinnerListAdapter extends BaseAdapter {

	private ArrayList items = new ArrayList();
	private Context context;
	
	public RecommendFriendSpinnerListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Replaces the list without notifying observers, so callers have to call notifyDataSetChanged
	 * themselves.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}
	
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Styling happens only when a row is created; recycled rows keep their 50 dp height,
		// colours and text size.
		if (null == view) {
			TextView textView = new TextView(context);
			@SuppressWarnings("deprecation")
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, DisplayUtils.dpToPx(context, 50.0F));
			textView.setLayoutParams(params);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.spToPx(context, 30.0F));
			textView.setTextColor(context.getResources().getColor(R.color.wave_color));
			textView.setGravity(Gravity.CENTER);
			// Long names stay on one line and are cut with an ellipsis at the end.
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setBackgroundColor(context.getResources().getColor(R.color.wave_background));
			view = textView;
		}
		
		// The size check only rules out an empty list, so position must still be in range; a null
		// entry leaves whatever text a recycled row already showed.
		if (view instanceof TextView && null != items && items.size() > 0 && items.get(position) != null) {
			((TextView) view).setText(((FriendSpinnerItem)items.get(position)).name);
		}
		
		return view;
	}

}
