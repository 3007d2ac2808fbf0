/*
 * Base RelativeLayout for the friend panels that ties a background friend reload to window
 * attachment. Subclasses set friendView and messageTask; attaching or refresh() then puts
 * messageTask in state 1 and runs RefreshTask on a new thread, and detaching puts it back to 0.
 */
package com.telvitra.friends;

import android.content.Context;
import android.widget.RelativeLayout;

import com.telvitra.R;
import com.telvitra.msg.MessageCenter;
import com.telvitra.ui.MyFriendView;
import com.telvitra.ui.ProgressBarView;

public class FriendBaseView extends RelativeLayout{
	
	protected MyFriendView friendView = null;
	protected boolean attached = false;
	protected MessageCenter messageTask = null;
	protected ProgressBarView progressBar = null;
	
	public FriendBaseView(Context context) {
		super(context);
		progressBar = new ProgressBarView(context);
		progressBar.setCancelable(false);
		progressBar.setMessageRes(R.string.loading_wifi);
	}
	
	private void loadFriends(){
		// The reload is skipped unless both collaborators are set and the friend view is selected.
		if(messageTask == null || friendView == null || !friendView.isSelected()){
			return;
		}
		messageTask.setState(1);
		
		// refresh off the UI thread
		Thread thread = new Thread(new RefreshTask(this));
		thread.start();
	}
	
	public void onUpdate(){
	}
	
	public void refresh(){
		loadFriends();
	}
	
	@Override
	protected void onAttachedToWindow() {
		attached = true;
		super.onAttachedToWindow();
		loadFriends();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
		if(messageTask != null){
			messageTask.setState(0);
		}
	}
	
}
