/*
 * Builds the failure panel for the friends area: an image and a text inflated from
 * view_friend_failed, then sized in scaled units.
 */
package com.telvitra.friends;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;

public class FriendFailedView extends RelativeLayout{

	public FriendFailedView(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_friend_failed, this);
		
		ImageView imageView = (ImageView)findViewById(R.id.fail_img);
		LayoutParams iParams = (LayoutParams)imageView.getLayoutParams();
		// Image size and top gap come from DisplayUtils.scaleSize, so they follow the device's
		// scale rather than the layout file's values.
		iParams.width = DisplayUtils.scaleSize(context, 460f);
		iParams.height = DisplayUtils.scaleSize(context, 373f);
		iParams.topMargin = DisplayUtils.scaleSize(context, 50f);
		imageView.setLayoutParams(iParams);
		
		TextView text = (TextView)findViewById(R.id.fail_text);
		// The text's layout params are written back unchanged; only its text size is scaled.
		LayoutParams tParams = (LayoutParams)text.getLayoutParams();
		text.setLayoutParams(tParams);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 36f));
	}
}
