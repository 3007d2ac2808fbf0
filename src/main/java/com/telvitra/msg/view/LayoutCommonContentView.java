/*
 * Shows a white panel with a title strip, a close button and a list of strings loaded from the
 * server. getShortCut and getSmilies each build a JSON body with the token and an action name, and
 * hand a worker thread to CommonUtil.runHttpReqThread. On a response whose "result" is 0, the
 * worker collects the "txt" of every entry in "data", then posts to mHandler. The posted task
 * swaps that list into mResultList and refreshes the adapter only while the view is attached. Both
 * requests replace the same mResultList, so the response that arrives last decides what the list
 * shows. Callers supply the item-tap and close listeners.
 */
package com.telvitra.msg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.BattleFloatViewMgr;
import com.telvitra.battle.ConfigManager;
import com.telvitra.battle.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LayoutCommonContentView extends RelativeLayout {
	public static String TAG = "LayoutCommonContentView";
	
	private static final int ID_LINE = 1;
	private static final int ID_IMAGE_DOWN = 2;
	private static final int ID_LAYOUT_LIST = 3;
	private static final int ID_LAYOUT_TITLE = 4;
	
	private int mWidth;
	
	/**
	 * Always replaced as a whole object and never modified in place. The adapter reads it on the
	 * handler's thread.
	 */
	private ArrayList<String> mResultList;
	private ListView mList;
	private ImageView mImageClose;
	private RelativeLayout mLayoutClose;
	
	private ListAdapter mAdapter;
	
	/**
	 * Created with the no-argument constructor, so posted tasks run on the looper of the thread
	 * that built this view.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Cleared in onDetachedFromWindow and set again in onAttachedToWindow; a response tells the
	 * adapter only while it is set.
	 */
	private boolean mIsViewAttached = true;
	
	/**
	 * Used by the adapter to create row views.
	 */
	private Context mCtx;
	
	public LayoutCommonContentView(Context ctx,int w) {
		this(ctx);
		mCtx = ctx;
		mWidth = w;
		
		mResultList = new ArrayList<>();
		
		setBackgroundColor(Color.WHITE);
		
		
		View line = new View(ctx);
		line.setId(ID_LINE);
		// This 2-unit line at the bottom is the anchor: the down image sits above it, and the list
		// container sits above the down image.
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,2 * w / 720);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(0xffd8d9db);
		addView(line);
		
		ImageView imageDown = new ImageView(ctx);
		imageDown.setId(ID_IMAGE_DOWN);
		LayoutParams imageDownParams = new LayoutParams(34 * w / 720,15 * w / 720);
		imageDownParams.addRule(RelativeLayout.ABOVE,ID_LINE);
		imageDownParams.bottomMargin = 8 * w / 720;
		imageDownParams.leftMargin = 60 * w / 720;
		imageDown.setLayoutParams(imageDownParams);
		imageDown.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/bg_layout_common_content_down.png")));
		addView(imageDown);
		
		RelativeLayout layout_title = new RelativeLayout(ctx);
		layout_title.setId(ID_LAYOUT_TITLE);
		LayoutParams titleParams = new LayoutParams(645 * w / 720,43 * w / 720);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.bottomMargin = -10 * w / 720;
		titleParams.topMargin = 46 * w / 720;
		layout_title.setLayoutParams(titleParams);
		layout_title.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/bg_layout_common_content_title.png")));
		addView(layout_title);
		
		RelativeLayout layout_list = new RelativeLayout(ctx);
		layout_list.setId(ID_LAYOUT_LIST);
		LayoutParams listParams = new LayoutParams(646 * w /720,LayoutParams.MATCH_PARENT);
		listParams.addRule(RelativeLayout.ABOVE,ID_IMAGE_DOWN);
		listParams.addRule(RelativeLayout.BELOW,ID_LAYOUT_TITLE);
		listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout_list.setLayoutParams(listParams);
		layout_list.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/bg_layout_common_content_up.png")));
		addView(layout_list);
		
		layout_title.bringToFront();
		
		// The cast requires ctx to be an Activity; any other Context throws ClassCastException
		// here.
		mList = new ListView(((Activity)ctx).getApplicationContext());
		mList.setDivider(new ColorDrawable(0xff30b5ee));
		mList.setPadding(95 * w /720,0,95 * w / 720,0);
		mList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The divider is w / 720 px thick, with a minimum of 1. For example, w = 480 gives 0, so 1
		// is used; w = 1440 gives 2.
		mList.setDividerHeight(w / 720 == 0?1:w/720);
		layout_list.addView(mList);
		
		mAdapter = new ListAdapter();
		mList.setAdapter(mAdapter);
		
		mImageClose = new ImageView(ctx);
		LayoutParams closeParams = new LayoutParams(20 * w / 720,20 * w / 720);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.rightMargin = 11 * w / 720;
		mImageClose.setLayoutParams(closeParams);
		mImageClose.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this,"/res/raw/image_layout_common_close_normal.png")));
		layout_title.addView(mImageClose);
		
		mLayoutClose = new RelativeLayout(ctx);
		// This 130-unit square in the top-right corner is the touch target for the 20-unit close
		// icon. It is added last, so it draws above the title and receives touches first.
		LayoutParams closeParams2 = new LayoutParams(130 * w /720,130 * w / 720);
		closeParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutClose.setLayoutParams(closeParams2);
		addView(mLayoutClose);
		
		mLayoutClose.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// DOWN shows the pressed icon. UP restores the normal icon and calls performClick,
				// which runs the listener set through setOnCloseListener. Returning true consumes
				// every event, so performClick is the only way that listener is reached.
				switch(e.getAction()){
				case MotionEvent.ACTION_DOWN:
					mImageClose.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(LayoutCommonContentView.this,"/res/raw/image_layout_common_close_pressed.png")));
					break;
				case MotionEvent.ACTION_UP:
					mImageClose.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(LayoutCommonContentView.this,"/res/raw/image_layout_common_close_normal.png")));
					v.performClick();
					break;
				}
				return true;
			}
		});
	}
	
	private LayoutCommonContentView(Context ctx) {
		super(ctx);
	}
	
	public void setOnListClickListener(AdapterView.OnItemClickListener l){
		mList.setOnItemClickListener(l);
	}
	
	public void setOnCloseListener(OnClickListener l){
		mLayoutClose.setOnClickListener(l);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mIsViewAttached = true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before super runs, so any posted update that runs after this point
		// skips notifyDataSetChanged.
		mIsViewAttached = false;
		super.onDetachedFromWindow();
	}
	
	/**
	 * Sends {"token": ..., "action": "shortcut"}. The JSONException here can come only from
	 * building that body.
	 */
	public void getShortCut(){
		try {
			String data = null;
			JSONStringer stringer = new JSONStringer();
			data = stringer.object()
				  	.key("token").value(ConfigManager.getToken())
					.key("action").value("shortcut")
					.endObject()
					.toString();
			CommonUtil.runHttpReqThread(new GetShortCutThread(data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getSmilies(){
		try {
			String data = null;
			JSONStringer stringer = new JSONStringer();
			data = stringer.object()
				  	.key("token").value(ConfigManager.getToken())
					.key("action").value("smilies")
					.endObject()
					.toString();
			CommonUtil.runHttpReqThread(new GetSmiliesThread(data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	class GetShortCutThread extends Thread{
		private String mData;
		
		public GetShortCutThread(String data) {
			mData = data;
		}
		@Override
		public void run() {
			// A null result skips all parsing, so the list stays unchanged.
			String result = CommonUtil.handlePost2("https://www.chatservice.example/app/Message", mData.getBytes());
			
			// A JSONException, such as a missing "txt", ends the run silently and leaves the list as
			// it was.
			try {
				JSONObject json = null;
				if(result != null){
					json = new JSONObject(result);
					// A missing or non-integer "result" throws JSONException, which is caught
					// below. Any status other than 0 is ignored.
					int status = json.getInt("result");
					if(status == 0){
						JSONArray array = json.getJSONArray("data");
						// The new list is built on this worker thread; it replaces the shown one,
						// and the adapter is told, on mHandler's thread.
						final ArrayList<String> list = new ArrayList<>();
						for(int i=0;i<array.length();i++){
							String text = array.getJSONObject(i).getString("txt");
							list.add(text);
						}
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// The list is assigned even while the view is detached; only the
								// adapter notification depends on mIsViewAttached.
								mResultList = list;
								if(mIsViewAttached){
									mAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
	/**
	 * Same flow as GetShortCutThread; only the "smilies" action in its body differs. Both write
	 * the same list.
	 */
	class GetSmiliesThread extends Thread{
		private String mData;
		
		public GetSmiliesThread(String data) {
			mData = data;
		}
		@Override
		public void run() {
			String result = CommonUtil.handlePost2("https://www.chatservice.example/app/Message", mData.getBytes());
			
			try {
				JSONObject json = null;
				if(result != null){
					json = new JSONObject(result);
					int status = json.getInt("result");
					if(status == 0){
						JSONArray array = json.getJSONArray("data");
						final ArrayList<String> list = new ArrayList<>();
						for(int i=0;i<array.length();i++){
							String text = array.getJSONObject(i).getString("txt") ;
							list.add(text);
						}
						
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mResultList = list;
								if(mIsViewAttached){
									mAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
			} catch (JSONException e) {
			}
		}
	}
	
	class ListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return mResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position itself is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Styling is applied only to newly created rows. Recycled rows keep it, and their text
			// is reset below on every call.
			if(convertView == null){
				convertView = new TextView(mCtx);
				((TextView)convertView).setGravity(Gravity.CENTER);
				((TextView)convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP,30f / BattleFloatViewMgr.getDensity());
				((TextView)convertView).setTextColor(Color.BLACK);
				((TextView)convertView).setPadding(0,17 * mWidth / 720,0,17 * mWidth / 720);
			}
			
			// Guards get() against a position past the end of the current list.
			if(mResultList.size() > position){
				((TextView)convertView).setText(mResultList.get(position));
			}
			
			return convertView;
		}
		
	}
}
