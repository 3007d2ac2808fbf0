/*
 * Builds a bottom-anchored chat panel and keeps a local SQLite message store in step with a remote
 * send call and with the on-screen lists. The two-argument constructor does the work: it measures
 * the screen, builds the view tree in createView, opens the database, and registers a broadcast
 * receiver and a content observer that reload or redraw the visible list. Taps, the Back key and a
 * background poll that watches the view's on-screen top move the panel through three height states
 * (mPanelStatus) and four content modes (mCurMode); the poll reports back through the static
 * ImHandler, which finds the view by its index in the static mImViewList. A sent message is stored
 * first with status 2 and is marked status 1 by SendMsgThread if the post fails, after which the
 * list is reloaded. onAttach must come before any message loading, because it starts the poll and
 * fills the default list; onDetach undoes the constructor's registrations and closes the database.
 */
package com.telvitra.msg.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.ConfigManager;
import com.telvitra.battle.MsgInfo;
import com.telvitra.battle.ZLog;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.msg.MsgEventListener;
import com.telvitra.msg.util.DBHelper;
import com.telvitra.msg.util.MsgConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MsgView extends RelativeLayout implements MsgEventListener {
	
	/**
	 * Reference layout in pixels; every getScaled* size is this file's 720x1280 figure scaled to
	 * the real screen.
	 */
	private static final int ORI_SCREEN_WIDTH = 720;
	private static final int ORI_SCREEN_HEIGHT = 1280;
	private static final int ORI_WINDOW_WIDTH = ORI_SCREEN_WIDTH;
	private static final int ORI_WINDOW_HEIGHT = ORI_SCREEN_HEIGHT;
	private static final int ORI_PANEL_WIDTH = 720;
	private static final int ORI_PANEL_HEIGHT_FULL = 1280;
	/**
	 * The panel is 414 of 1280 reference pixels high while hidden; the poll loop and the arrow-up
	 * handler compare mPanel's real height against the scaled form of this value to tell whether
	 * the panel is still collapsed.
	 */
	private static final int ORI_PANEL_HEIGHT_HIDDEN = 414;
	private static final int ORI_INPUT_PANEL_HEIGHT = 0;

	/**
	 * Sentinel held by the static size fields until the first two-argument constructor measures
	 * the display.
	 */
	private static final int INVALID_VALUE = -100000;

	/**
	 * These sizes are static, so every instance shares them, and each new two-argument constructor
	 * measures them again.
	 */
	private static int SCREEN_WIDTH = INVALID_VALUE;
	private static int SCREEN_HEIGHT = INVALID_VALUE;
	private static int WINDOW_WIDTH = INVALID_VALUE;
	private static int WINDOW_HEIGHT = INVALID_VALUE;
	private static int WINDOW_INITIAL_XPOS = INVALID_VALUE;
	private static int WINDOW_INITIAL_YPOS = INVALID_VALUE;
	/**
	 * Threshold, scaled from 216 reference pixels, by which the view's top must rise above
	 * WINDOW_INITIAL_YPOS before the Back key, the arrow-up handler and the poll loop treat the
	 * panel as raised.
	 */
	private static int WINDOW_TEMP_YOFFSET = INVALID_VALUE;
	
	/**
	 * Last on-screen y position the poll loop acted on; a new position only causes a state change
	 * when it differs from this value.
	 */
	private int mPreYPos = 0;
	/**
	 * One of the PANEL_STATUS_* values; showPanel reads it to size mPanel, so it must be set
	 * before showPanel is called.
	 */
	private int mPanelStatus = 0;
	/**
	 * Set only by the arrow-up handler when the panel is already raised; when the panel comes back
	 * down it decides between PANEL_STATUS_FULL and PANEL_STATUS_HIDDEN.
	 */
	private boolean mEnterFull = false;
	
	// mPanelStatus
	private static final int PANEL_STATUS_HIDDEN = 0;
	private static final int PANEL_STATUS_FULL = 1;
	private static final int PANEL_STATUS_FULL_KEYBOARD = 2;
	
	public static final String TAG = "ImView";
		
	/**
	 * Object that receives the touches falling outside the panel (see ImEmptyLayout); only an
	 * Activity or a View host gets them.
	 */
	private Object mImHost = null;
	private Context mImContext = null;
	private MsgEventListener mImListener = null;
	private MsgConfig mMsgConfig = null;
	private boolean mIsAttached = false;
	private WindowManager mManager = null;
	
	/**
	 * Transparent filler above the panel, created last in createView.
	 */
	private RelativeLayout mEmpty = null;
	private RelativeLayout mPanel = null;

	/**
	 * Static and shared by all instances; the poll loop is the only code that assigns it, storing
	 * the negative y at which the raised view came to rest.
	 */
	private static int WINDOW_YOFFSET = 0;
	private static int WINDOW_YCUROFFSET = 0;
	
	/**
	 * MODE_1 shows mLayoutDefault, MODE_2 shows mLayoutBig, MODE_3 and MODE_4 show
	 * mCommonContentView with smilies or shortcuts; the transitions below swap the content
	 * children to match.
	 */
	private int mCurMode = MODE_1;
	private Handler mHandler = new Handler();
	
	private static final int MODE_1 = 1;
	private static final int MODE_2 = 2;
	private static final int MODE_3 = 3;
	private static final int MODE_4 = 4;
		
	/**
	 * View ids used only as RelativeLayout anchors inside createView; the panel uses id 100, which
	 * must not collide with these.
	 */
	private static final int ID_LAYOUT_TEXT_SEND = 1;
	private static final int ID_EDIT_MSG = 2;
	private static final int ID_LAYOUT_EDIT = 3;
	private static final int ID_LAYOUT_IMAGE_COMMON = 4;
		
	/**
	 * True while mLayoutCommon is a child of mLayoutContent and mImageCommon is turned 45 degrees;
	 * every path that clears it also removes that view and plays the rotate-back animation.
	 */
	private boolean mCommonChanged = false;
	
	/**
	 * Real screen width in pixels; createView sizes most children as mWidth * n / 720, which
	 * rounds down.
	 */
	private int mWidth = INVALID_VALUE;
	
	private ImageView mImageArrowUp;
	private ListView mListDefault;
	private ImageView mImageSendTooMuch;
	private ImageView mImageCommon;
	private RelativeLayout mLayoutContent;
	private LinearLayout mLayoutDefault;
	private EditText mEditMsg;
	private TextView mTextSend;
	private LinearLayout mLayoutDefaultMsg;
	private LinearLayout mLayoutCommon;
	private ImageView mImageArrowDown;
	private RelativeLayout mLayoutMsg;
	private LinearLayout mLayoutBig;
	private ListView mListMsg;
	private ImageView mImageShortCut;
	private ImageView mImageSmilies;
	private LayoutCommonContentView mCommonContentView;
	private MsgDefaultListAdapter mMsgDefaultAdapter;
	private MsgListAdapter mMsgListAdapter;

	private Animation mAnimCommonBack;
	private Animation mAnimCommonChange;

	private Bitmap mBmSendPressed;
	private Bitmap mBmSendNormal;
	
	/**
	 * False for two seconds after a send is answered with result 33; while false, ACTION_UP on the
	 * send button does not fire a click and the text watcher leaves the button image alone.
	 */
	private boolean mIsSendable = true;
	private SQLiteDatabase mDB;
	
	private BroadcastReceiver mReceiver;
	private ContentObserver mObserver;
	

	/**
	 * Runs ImThread; it is started once in onAttach and interrupted in onDestroy.
	 */
	private Thread mImThread;
	
	/**
	 * Builds nothing: the views, database and registrations stay null, so only the two-argument
	 * constructor gives a usable panel.
	 */
	public MsgView(Context context) {
		super(context);
	}

	public MsgView(Context context, MsgConfig msgConfig) {

		super(context);
		
		mImContext = context;
		
		// A null window manager ends the whole process through System.exit, because every size
		// below comes from the display it provides.
		mManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if (mManager == null) {
			ZLog.e(TAG, "Get window manager failed!");
			System.exit(0);
		}
		
		// The database opened here is shared by the UI thread and SendMsgThread, and onDetach
		// closes it.
		DBHelper helper= new DBHelper(context);
		mDB = helper.getWritableDatabase();

		// Screen size must be known before initializePosition and createView, which scale every
		// size from it.
		initializeScreenSize(mImContext, mManager);

		initializePosition();
		mWidth = WINDOW_WIDTH;
		
		setMsgConfig(msgConfig);
		
		// Registered in the static list so that ImHandler can find this instance by index;
		// onDestroy removes it.
		mImViewList.add(this);
		
		// Redraws the visible list without reading the database again; each getView call looks up
		// the other sender's avatar afresh, so new avatars appear.
		mReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				ZLog.d(TAG, "!!!!!!!!!!onReceive of mReceiver!!!!!!!!!!! " + MsgView.this +
						" " + mImContext + "  " + mIsAttached);
				// The receiver stays registered until onDetach, so this check skips a redraw
				// before attachment or after detachment.
				if (mImContext != null && mIsAttached) {
					
					if (mCurMode == MODE_1) {
						mMsgDefaultAdapter.notifyDataSetChanged();
					} else if (mCurMode == MODE_2) {
						mMsgListAdapter.notifyDataSetChanged();
					}
					
				}
			}
			
		};

		// Registered before createView runs, while mMsgDefaultAdapter is still null; a broadcast
		// in that short gap is filtered out by the mIsAttached check above.
		mImContext.registerReceiver(mReceiver, new IntentFilter("MSG_GET_AVATAR_DONE_ACTION"));
		
		createView();
						
		// The observer posts onChange through mHandler, so the reload runs on the thread that
		// built this view; only MODE_1 and MODE_2 have a list to reload.
		mObserver = new ContentObserver(mHandler){

			@Override
			public void onChange(boolean selfChange) {
				ZLog.d(TAG, "!!!!!!!!!!onChange of mObserver!!!!!!!!!!! " + MsgView.this +
						" " + mImContext + "  " + mIsAttached);
				if (mCurMode == MODE_1) {
					getDefaultMsgFromDB();
				} else if (mCurMode == MODE_2) {
					getMsgFromDB();
				}
				
			}

		};
		
		mImContext.getContentResolver().registerContentObserver(
				Uri.parse("content://MSG_DB_URI"), false, mObserver);
		
		ZLog.d(TAG, " Register" + mObserver + " " + mReceiver);
		
		
		// Created here but started only in onAttach, so the poll never runs before the host is
		// known.
		mImThread = new Thread(new ImThread());

		mEnterFull = false;
		mPreYPos = WINDOW_INITIAL_YPOS;
		mPanelStatus = PANEL_STATUS_HIDDEN;
		
	}
	
	/**
	 * Scales by screen height and rounds up with a ceiling division; same formula as
	 * getScaledHeight.
	 */
	private static int getScaledSize(int oriSize) {
		return (SCREEN_HEIGHT * oriSize + ORI_SCREEN_HEIGHT - 1) / ORI_SCREEN_HEIGHT;
	}

	/**
	 * Ceiling division by width: on a 1080-wide screen, 61 becomes (65880 + 719) / 720 = 92, while
	 * the createView form 61 * 1080 / 720 rounds down to 91.
	 */
	private static int getScaledWidth(int oriSize) {
		return (SCREEN_WIDTH * oriSize + ORI_SCREEN_WIDTH - 1) / ORI_SCREEN_WIDTH;
	}
	
	private static int getScaledHeight(int oriSize) {
		return (SCREEN_HEIGHT * oriSize + ORI_SCREEN_HEIGHT - 1) / ORI_SCREEN_HEIGHT;
	}

	/**
	 * Uses the default display's metrics; the context parameter is not read.
	 */
	private static void initializeScreenSize(Context context,
			WindowManager manager) {
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		
	}

	/**
	 * Because the window fills the screen, getScaledWidth(720) equals SCREEN_WIDTH and
	 * getScaledHeight(1280) equals SCREEN_HEIGHT, so both initial positions work out to 0.
	 */
	private static void initializePosition() {
		
		WINDOW_WIDTH = SCREEN_WIDTH;
		WINDOW_HEIGHT = SCREEN_HEIGHT;
		
		WINDOW_INITIAL_XPOS = (SCREEN_WIDTH - getScaledWidth(ORI_WINDOW_WIDTH)) / 2;
		WINDOW_INITIAL_YPOS = SCREEN_HEIGHT - getScaledHeight(ORI_WINDOW_HEIGHT);
		
		// On a 1280-high screen this is 216; on a 1920-high one, (1920 * 216 + 1279) / 1280 = 324.
		WINDOW_TEMP_YOFFSET = getScaledHeight(216);
	}
	
	/**
	 * Builds the whole tree once: mPanel (id 100) holds an input row at the bottom and
	 * mLayoutContent above it, and mLayoutContent swaps between the default list, the big list and
	 * the common content view. It also wires every listener that changes mPanelStatus or mCurMode.
	 */
	private void createView() {
		
		// The panel starts at its hidden height; showPanel later replaces these layout params
		// whenever the state changes.
		RelativeLayout.LayoutParams lpPanel = 
			new RelativeLayout.LayoutParams(getScaledWidth(ORI_PANEL_WIDTH), getScaledHeight(ORI_PANEL_HEIGHT_HIDDEN));
		mPanel = new RelativeLayout(mImContext);
		mPanel.setBackgroundColor(Color.WHITE);
		lpPanel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpPanel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mPanel.setId(100);
		mPanel.setLayoutParams(lpPanel);
		
		// RelativeLayout layout_edit_content
		RelativeLayout layoutEdit = new RelativeLayout(mImContext);
		layoutEdit.setId(ID_LAYOUT_EDIT);
		
		RelativeLayout.LayoutParams lpLayoutEdit = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
												RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpLayoutEdit.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutEdit.setLayoutParams(lpLayoutEdit);
		layoutEdit.setBackgroundColor(Color.WHITE);

		// Vertical padding of 10 reference pixels, or 15 on a 1080-wide screen.
		layoutEdit.setPadding(0, mWidth * 10 / ORI_SCREEN_WIDTH, 0, mWidth * 10 / ORI_SCREEN_WIDTH);
		
		mPanel.addView(layoutEdit);
		
		// RelativeLayout layout_image_common
		RelativeLayout layoutImageCommon = new RelativeLayout(mImContext);
		layoutImageCommon.setId(ID_LAYOUT_IMAGE_COMMON);

		RelativeLayout.LayoutParams lpLayoutImageCommon = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
												RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpLayoutImageCommon.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutImageCommon.setLayoutParams(lpLayoutImageCommon);

		layoutImageCommon.setPadding(mWidth * 37 / ORI_SCREEN_WIDTH, 0, mWidth * 10 / ORI_SCREEN_WIDTH, 0);
		
		layoutEdit.addView(layoutImageCommon);
		
		
		// The pivot is 30.5 scaled pixels in each direction, half of mImageCommon's 61-pixel side,
		// so the icon turns about its centre; fillAfter keeps it at 45 degrees after the animation
		// ends.
		mAnimCommonChange = new RotateAnimation(0, 
				45, 
				30.5f * mWidth / ORI_SCREEN_WIDTH, 
				30.5f * mWidth / ORI_SCREEN_WIDTH );

		mAnimCommonChange.setDuration(300);
		mAnimCommonChange.setFillAfter(true);

		mAnimCommonBack = new RotateAnimation(45 , 
				0, 
				30.5f * mWidth / ORI_SCREEN_WIDTH, 
				30.5f * mWidth / ORI_SCREEN_WIDTH );

		mAnimCommonBack.setDuration(300);
		mAnimCommonBack.setFillAfter(true);
		
		// Toggles the common strip over the content area, turning the icon 45 degrees forward on
		// open and back on close.
		layoutImageCommon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!mCommonChanged) {
					CommonUtil.writePoints("plus_chat");
					mCommonChanged = true;
					mImageCommon.startAnimation(mAnimCommonChange);
					mLayoutContent.addView(mLayoutCommon);
				} else {
					CommonUtil.writePoints("close_chat");
					mCommonChanged = false;
					mImageCommon.startAnimation(mAnimCommonBack);
					mLayoutContent.removeView(mLayoutCommon);
				}
				
			}
			
		});
		
		mImageCommon = new ImageView(mImContext);
		mImageCommon.setBackgroundDrawable(
				new BitmapDrawable(
						CommonUtil.getBitmap(MsgView.this, "/res/raw/image_common.png")));
		RelativeLayout.LayoutParams lpCommon = 
				new RelativeLayout.LayoutParams(61 * mWidth / ORI_SCREEN_WIDTH, 
												61 * mWidth / ORI_SCREEN_WIDTH);

		mImageCommon.setLayoutParams(lpCommon);
		
		layoutImageCommon.addView(mImageCommon);

		RelativeLayout layout_text_send = new RelativeLayout(mImContext);
		layout_text_send.setId(ID_LAYOUT_TEXT_SEND);
		RelativeLayout.LayoutParams lpLayoutTextSend = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
												RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpLayoutTextSend.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpLayoutTextSend.addRule(RelativeLayout.CENTER_VERTICAL);
		layout_text_send.setLayoutParams(lpLayoutTextSend);

		layout_text_send.setPadding(10 * mWidth / ORI_SCREEN_WIDTH, 0, 37 * mWidth / ORI_SCREEN_WIDTH, 0);
		layoutEdit.addView(layout_text_send);
		
		mBmSendPressed = CommonUtil.getBitmap(MsgView.this, "/res/raw/bg_send_pressed.png");
		mBmSendNormal = CommonUtil.getBitmap(MsgView.this, "/res/raw/bg_send_normal.png");
		// An empty or whitespace-only draft swallows every touch, so no click and so no send can
		// happen.
		layout_text_send.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mEditMsg.getText().toString().trim().length() <= 0) {
					return true;
				}
				
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTextSend.setBackgroundDrawable(new BitmapDrawable(mBmSendPressed));
					break;
				case MotionEvent.ACTION_UP:
					// During the cool-down after a result 33, ACTION_UP keeps the pressed image
					// and sends nothing.
					if (mIsSendable) {
						mTextSend.setBackgroundDrawable(new BitmapDrawable(mBmSendNormal));
						v.performClick();
					}
					break;
				}
				
				return true;
			}
			
		});
		// Stores the message locally with status 2 and the current millisecond time as localId
		// before any network call; SendMsgThread later uses that localId to mark the row as
		// failed.
		layout_text_send.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				CommonUtil.writePoints("Send_chat");
			
				String content = mEditMsg.getText().toString().trim();
				if (content.length() > 0) {
					long localId = System.currentTimeMillis();
					// The field is cleared before the insert, so the text watcher switches the
					// button back to its empty image.
					mEditMsg.setText("");
					ContentValues values = new ContentValues();
					values.put("sender", ConfigManager.getUserName());
					values.put("recver", mMsgConfig.recver);
					values.put("content", content);
					values.put("status", 2);
					values.put("localId", localId);
					mDB.insert("msg", null, values);
					
					// Sending from the smilies or shortcut view leaves that view and opens the big
					// list, so the new message is on screen.
					if (mCurMode == MODE_3 || mCurMode == MODE_4) {
						removeCommonContentView();
						addLayoutBig();
						mCurMode = MODE_2;
						getMsgFromDB();						
					} else if (mCurMode == MODE_1) {
						getDefaultMsgFromDB();
					} else if (mCurMode == MODE_2) {
						getMsgFromDB();
					}
					
					// The local reload above runs before the post is queued, so the new row is
					// shown even while the post is still in progress.
					sendMsg(mMsgConfig.recver, 0, content, localId);
				}
			}
			
		});

		// It starts with the pressed image, matching the empty draft; the text watcher changes it
		// as text is typed.
		mTextSend = new TextView(mImContext);
		mTextSend.setGravity(Gravity.CENTER);
		mTextSend.setBackgroundDrawable(new BitmapDrawable(
						CommonUtil.getBitmap(MsgView.this, "/res/raw/bg_send_pressed.png")));
		RelativeLayout.LayoutParams lpTextSend =
				new RelativeLayout.LayoutParams(115 * mWidth / ORI_SCREEN_WIDTH, 
												70 * mWidth / ORI_SCREEN_WIDTH);
		mTextSend.setLayoutParams(lpTextSend);
		mTextSend.setText("发送");
		mTextSend.setTextColor(Color.WHITE);
		mTextSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * mWidth / ORI_SCREEN_WIDTH);
		layout_text_send.addView(mTextSend);

		mEditMsg = new EditText(mImContext);
		mEditMsg.setId(ID_EDIT_MSG);
		mEditMsg.setMaxLines(3);
		// Caps the draft at 140 characters, including text appended from the smilies or shortcut
		// list.
		mEditMsg.setFilters(new InputFilter[] {
			new InputFilter.LengthFilter(140)
		});
		mEditMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * mWidth / ORI_SCREEN_WIDTH);
		mEditMsg.setTextColor(Color.BLACK);
		mEditMsg.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(MsgView.this, "/res/raw/bg_edit.9.png"));
		
		RelativeLayout.LayoutParams lpEditMsg = 
				new RelativeLayout.LayoutParams(448 * mWidth / ORI_SCREEN_WIDTH, 
												RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed between the common icon on the left and the send button on the right through the
		// two anchor ids.
		lpEditMsg.addRule(RelativeLayout.LEFT_OF, ID_LAYOUT_TEXT_SEND);
		lpEditMsg.addRule(RelativeLayout.RIGHT_OF, ID_LAYOUT_IMAGE_COMMON);
		lpEditMsg.addRule(RelativeLayout.CENTER_VERTICAL);
		lpEditMsg.topMargin = mWidth * 12 / ORI_SCREEN_WIDTH;
		lpEditMsg.bottomMargin = mWidth * 12 / ORI_SCREEN_WIDTH;
		lpEditMsg.leftMargin = mWidth * 10 / ORI_SCREEN_WIDTH;
		lpEditMsg.rightMargin = mWidth * 10 / ORI_SCREEN_WIDTH;
		mEditMsg.setLayoutParams(lpEditMsg);
		mEditMsg.setPadding(mWidth * 10 / ORI_SCREEN_WIDTH, 
							mWidth * 10 / ORI_SCREEN_WIDTH, 
							mWidth * 100 / ORI_SCREEN_WIDTH, 
							mWidth * 10 / ORI_SCREEN_WIDTH);
		layoutEdit.addView(mEditMsg);
		
		// Only onTextChanged does work: it picks the send image from whether the field is empty,
		// unless a cool-down is in progress.
		mEditMsg.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mIsSendable) {
					if (s.length() == 0) {
						mTextSend.setBackgroundDrawable(new BitmapDrawable(mBmSendPressed));
					} else {
						mTextSend.setBackgroundDrawable(new BitmapDrawable(mBmSendNormal));
					}
				}
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		
		// Handles only the release of Back, so the matching press is not handled twice; the value
		// returned tells the system whether the key was consumed.
		mEditMsg.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean result = false;
				ZLog.e(TAG, "onKey edit: " + keyCode + " " + event.getAction());
				if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
				
					int[] location = new int[2];
					MsgView.this.getLocationOnScreen(location);
					ZLog.d(TAG, "Location:" + location[0] + " " + location[1] + " " + mEnterFull);

					// Back steps the panel down one state: a raised FULL_KEYBOARD panel goes to
					// FULL, otherwise to HIDDEN; FULL goes to HIDDEN; HIDDEN asks the listener.
					switch (mPanelStatus) {
					case PANEL_STATUS_HIDDEN:
						// With WINDOW_INITIAL_YPOS at 0 and a 216-pixel threshold, a view top at y
						// = -300 counts as raised, so the soft keyboard is hidden first.
						if (location[1] < WINDOW_INITIAL_YPOS - WINDOW_TEMP_YOFFSET) {
							mEnterFull = false;
							if (mEditMsg != null) {
								InputMethodManager imm = (InputMethodManager)
										mImContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(mEditMsg.getWindowToken(), 0);
							}
						}
						// The listener's answer becomes the result of onKey, so it decides whether
						// the key is consumed.
						if (mImListener != null) {
							result = mImListener.onBackPressed();
						}
						
						break;
						
					// Leaving the keyboard state always brings back the default list in MODE_1 and
					// closes the common strip if it is open.
					case PANEL_STATUS_FULL_KEYBOARD:
						if (mEnterFull) {
							mPanelStatus = PANEL_STATUS_FULL;
						} else {
							mEnterFull = false;
							mPanelStatus = PANEL_STATUS_HIDDEN;
						}
						showPanel();
						if (mCurMode == MODE_3 || mCurMode == MODE_4) {
							removeCommonContentView();
						} else if (mCurMode == MODE_2) {
							removeLayoutBig();
						}
						addLayoutDefault();
						if (mCommonChanged) {
							CommonUtil.writePoints("Auto_back_chat","688");
							mCommonChanged = false;
							mImageCommon.startAnimation(mAnimCommonBack);
							mLayoutContent.removeView(mLayoutCommon);
						}
						mCurMode = MODE_1;
						break;
					case PANEL_STATUS_FULL:
						mEnterFull = false;
						mPanelStatus = PANEL_STATUS_HIDDEN;
						showPanel();
						break;
					default:
						ZLog.e(TAG, "Invalid status: " + mPanelStatus);
					}
				} 
				
				return result;
			}
			
		});
		// Takes focus on the first touch but returns false, so the EditText still handles the
		// touch and its click listener runs.
		mEditMsg.setOnTouchListener(new OnTouchListener(){

			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!v.isFocused()) {
						v.requestFocus();
					}
				}
				return false;
			}
			
		});
		// The first tap on the field from the hidden state grows the panel and swaps in the big
		// list; taps in the other states do nothing.
		mEditMsg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				int[] location = new int[2];
				MsgView.this.getLocationOnScreen(location);
				ZLog.d(TAG, "Edit onclick: Location:" + location[0] + " " + location[1] + " ypos = " + WINDOW_INITIAL_YPOS);

				switch (mPanelStatus) {
				case PANEL_STATUS_HIDDEN:
					mEnterFull = false;
					mPanelStatus = PANEL_STATUS_FULL_KEYBOARD;
					showPanel();
					if (mCommonChanged) {
						CommonUtil.writePoints("Auto_back_chat","738");
						mCommonChanged = false;
						mImageCommon.startAnimation(mAnimCommonBack);
						mLayoutContent.removeView(mLayoutCommon);
					}
					removeLayoutDefault();
					addLayoutBig();
					mCurMode = MODE_2;
					break;
				case PANEL_STATUS_FULL_KEYBOARD:
				case PANEL_STATUS_FULL:
					break;
				default:
					ZLog.e(TAG, "Invalid status: " + mPanelStatus);
				}
				
			}
		});
		
		// RelativeLayout layout_content_type_1
		mLayoutContent = new RelativeLayout(mImContext);
		RelativeLayout.LayoutParams lpLayoutContent = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
												RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the panel above the input row; all mode views are added and removed here.
		lpLayoutContent.addRule(RelativeLayout.ABOVE, ID_LAYOUT_EDIT);
		mLayoutContent.setLayoutParams(lpLayoutContent);
		mPanel.addView(mLayoutContent);
		
		// LinearLayout layout_default
		mLayoutDefault = new LinearLayout(mImContext);
		// Semi-transparent background for the default view; mLayoutBig uses the same colour.
		mLayoutDefault.setBackgroundColor(0xDD3CB5EC);
		RelativeLayout.LayoutParams lpLayoutDefault =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
												RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutDefault.setLayoutParams(lpLayoutDefault);
		mLayoutDefault.setOrientation(LinearLayout.VERTICAL);
		mLayoutDefault.setGravity(Gravity.CENTER_HORIZONTAL);
		mLayoutContent.addView(mLayoutDefault);
		
		
		// RelativeLayout layout_arrow_up
		final RelativeLayout layout_arrow_up = new RelativeLayout(mImContext);
		LinearLayout.LayoutParams lp_layout_arrow_up =
				new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
											  RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout_arrow_up.setLayoutParams(lp_layout_arrow_up);
		layout_arrow_up.setPadding(0, mWidth * 15 / ORI_SCREEN_WIDTH, 0, mWidth * 15 / ORI_SCREEN_WIDTH);
		mLayoutDefault.addView(layout_arrow_up);
		
		// Swaps the arrow image on press and release and turns the release into a click; it
		// returns true, so the layout gets no other touch handling.
		layout_arrow_up.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mImageArrowUp.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_arrow_up_pressed.png")));
					break;
				case MotionEvent.ACTION_UP:
					mImageArrowUp.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_arrow_up_normal.png")));
					v.performClick();
				}
				
				return true;
			}
				
		});
		
		// Arrow up raises the panel from the hidden state only.
		layout_arrow_up.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				CommonUtil.writePoints("up_chat");
				
				int[] location = new int[2];
				MsgView.this.getLocationOnScreen(location);
				ZLog.e(TAG, "Location:" + location[0] + " " + location[1]);
				
				switch (mPanelStatus) {
				case PANEL_STATUS_HIDDEN:

					// When the view is already raised and the panel still has its hidden height,
					// only the height changes, and mEnterFull records that the panel was raised
					// this way.
					if ((location[1] < WINDOW_INITIAL_YPOS - WINDOW_TEMP_YOFFSET) && (mPanel.getHeight() <= getScaledHeight(ORI_PANEL_HEIGHT_HIDDEN))) {
						mEnterFull = true;
						mPanelStatus = PANEL_STATUS_FULL_KEYBOARD;
						showPanel();
					} else {
						// Otherwise it opens the keyboard and moves from the default list to the
						// big list in MODE_2.
						mEnterFull = false;
						mPanelStatus = PANEL_STATUS_FULL_KEYBOARD;
						InputMethodManager inputManager =  
								(InputMethodManager)mImContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mEditMsg, 0);
						showPanel();				
						if (mCommonChanged) {
							CommonUtil.writePoints("Auto_back_chat","810");
							mCommonChanged = false;
							mImageCommon.startAnimation(mAnimCommonBack);
							mLayoutContent.removeView(mLayoutCommon);
						}
						removeLayoutDefault();
						addLayoutBig();
						mCurMode = MODE_2;
					}
					break;
				case PANEL_STATUS_FULL_KEYBOARD:
				case PANEL_STATUS_FULL:
					break;
				default:
					ZLog.e(TAG, "Invalid status: " + mPanelStatus);
				}
				
			}
			
		});
		
		mImageArrowUp = new ImageView(mImContext);
		RelativeLayout.LayoutParams lp_image_arrow_up =
				new RelativeLayout.LayoutParams(63 * mWidth / ORI_SCREEN_WIDTH, 
												26 * mWidth / ORI_SCREEN_WIDTH);
		lp_image_arrow_up.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageArrowUp.setLayoutParams(lp_image_arrow_up);
		mImageArrowUp.setBackgroundDrawable(new BitmapDrawable(
				CommonUtil.getBitmap(MsgView.this, "/res/raw/image_arrow_up_normal.png")));
		layout_arrow_up.addView(mImageArrowUp);
		
	
		mLayoutDefaultMsg = new LinearLayout(mImContext);
		mLayoutDefaultMsg.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpLayoutDefaultMsg =
				new LinearLayout.LayoutParams(646 * mWidth / ORI_SCREEN_WIDTH, 
											  RelativeLayout.LayoutParams.MATCH_PARENT);
		lpLayoutDefaultMsg.bottomMargin = mWidth * 10 / ORI_SCREEN_WIDTH;
		mLayoutDefaultMsg.setLayoutParams(lpLayoutDefaultMsg);

		mLayoutDefaultMsg.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(MsgView.this, "/res/raw/bg_layout_default_msg.9.png"));
				
		mLayoutDefault.addView(mLayoutDefaultMsg);

		// The list is built with the application context, unlike its siblings.
		mListDefault = new ListView(mImContext.getApplicationContext());
		
		LinearLayout.LayoutParams lp_list_default =
				new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
											  RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_list_default.topMargin = mWidth * 10 / ORI_SCREEN_WIDTH;
		lp_list_default.bottomMargin = mWidth * 10 / ORI_SCREEN_WIDTH;
		mListDefault.setLayoutParams(lp_list_default);
		mListDefault.setSelector(new ColorDrawable());
		// Stacking from the bottom with always-scroll keeps the newest message, the last item
		// after the reverse in the loaders, in view.
		mListDefault.setStackFromBottom(true);
		mListDefault.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		mLayoutDefaultMsg.addView(mListDefault);
		
		mMsgDefaultAdapter = new MsgDefaultListAdapter();
		mListDefault.setAdapter(mMsgDefaultAdapter);
				
		// Built here but added to mLayoutContent only by addLayoutBig.
		mLayoutBig = new LinearLayout(mImContext);
		mLayoutBig.setBackgroundColor(0xDD3CB5EC);
		mLayoutBig.setOrientation(LinearLayout.VERTICAL);
		mLayoutBig.setGravity(Gravity.CENTER_HORIZONTAL);
		
		RelativeLayout.LayoutParams lp_layout_big =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						  						RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutBig.setLayoutParams(lp_layout_big);
		
		// RelativeLayout layout_arrow_down
		final RelativeLayout layout_arrow_down = new RelativeLayout(mImContext);
		LinearLayout.LayoutParams lp_layout_arrow_down =
				new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
											  RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout_arrow_down.setLayoutParams(lp_layout_arrow_down);
		layout_arrow_down.setPadding(0, mWidth * 15 / ORI_SCREEN_WIDTH, 0, mWidth * 15 / ORI_SCREEN_WIDTH);
		mLayoutBig.addView(layout_arrow_down);
		
		layout_arrow_down.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mImageArrowDown.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_arrow_down_pressed.png")));
					break;
				case MotionEvent.ACTION_UP:
					mImageArrowDown.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_arrow_down_normal.png")));
					v.performClick();
				}
				
				return true;
			}
				
		});
		// Arrow down collapses a raised panel to the hidden state, hides the keyboard and returns
		// to the default list.
		layout_arrow_down.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				CommonUtil.writePoints("down_chat");
				
				int[] location = new int[2];
				MsgView.this.getLocationOnScreen(location);
				ZLog.e(TAG, "Location:" + location[0] + " " + location[1]);

				switch (mPanelStatus) {
				case PANEL_STATUS_HIDDEN:
					break;
				case PANEL_STATUS_FULL_KEYBOARD:
				case PANEL_STATUS_FULL:
					mEnterFull = false;
					mPanelStatus = PANEL_STATUS_HIDDEN;
					showPanel();
					
					if (mEditMsg != null) {
						InputMethodManager imm = (InputMethodManager)
								mImContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEditMsg.getWindowToken(), 0);
					}
					
					if (mCommonChanged) {
						CommonUtil.writePoints("Auto_back_chat","913");
						mCommonChanged = false;
						mImageCommon.startAnimation(mAnimCommonBack);
						mLayoutContent.removeView(mLayoutCommon);
					}
					removeLayoutBig();
					addLayoutDefault();
					mCurMode = MODE_1;
					break;
				default:
					ZLog.e(TAG, "Invalid status: " + mPanelStatus);
				}
				
			}
				
		});
		
		mImageArrowDown = new ImageView(mImContext);
		RelativeLayout.LayoutParams lp_image_arrow_down =
				new RelativeLayout.LayoutParams(63 * mWidth / ORI_SCREEN_WIDTH, 
												26 * mWidth / ORI_SCREEN_WIDTH);
		lp_image_arrow_down.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageArrowDown.setLayoutParams(lp_image_arrow_down);
		mImageArrowDown.setBackgroundDrawable(new BitmapDrawable(
				CommonUtil.getBitmap(MsgView.this, "/res/raw/image_arrow_down_normal.png")));
		layout_arrow_down.addView(mImageArrowDown);
		
		// Holds the big list with mImageSendTooMuch laid on top of it at the top edge.
		mLayoutMsg = new RelativeLayout(mImContext);
		LinearLayout.LayoutParams lp_layout_msg =
				new LinearLayout.LayoutParams(646 * mWidth / ORI_SCREEN_WIDTH, 
											  RelativeLayout.LayoutParams.MATCH_PARENT);
		lp_layout_msg.bottomMargin = mWidth * 10 / ORI_SCREEN_WIDTH;
		mLayoutMsg.setLayoutParams(lp_layout_msg);

		mLayoutMsg.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(MsgView.this, "/res/raw/bg_layout_default_msg.9.png"));

		mLayoutBig.addView(mLayoutMsg);
	
		mListMsg = new ListView(mImContext.getApplicationContext());
		mLayoutMsg.addView(mListMsg);
		
		mListMsg.setSelector(new ColorDrawable());
		mListMsg.setStackFromBottom(true);
		mListMsg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		mMsgListAdapter = new MsgListAdapter();
		mListMsg.setAdapter(mMsgListAdapter);
		
		mImageSendTooMuch = new ImageView(mImContext);
		mImageSendTooMuch.setBackgroundDrawable(new BitmapDrawable
				(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_send_too_much.png")));
		RelativeLayout.LayoutParams lp_image_send_too_much =
				new RelativeLayout.LayoutParams(646 * mWidth / ORI_SCREEN_WIDTH, 
						38 * mWidth / ORI_SCREEN_WIDTH);
		mImageSendTooMuch.setLayoutParams(lp_image_send_too_much);
		mLayoutMsg.addView(mImageSendTooMuch);
		// INVISIBLE rather than GONE, so it keeps its place in the layout; result 33 shows it for
		// two seconds.
		mImageSendTooMuch.setVisibility(View.INVISIBLE);
		
		// mLayoutCommon
		mLayoutCommon = new LinearLayout(mImContext);
		RelativeLayout.LayoutParams lpLayoutCommon = 
				new RelativeLayout.LayoutParams(646 * mWidth / ORI_SCREEN_WIDTH, 
												126 * mWidth / ORI_SCREEN_WIDTH);
		lpLayoutCommon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpLayoutCommon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mLayoutCommon.setLayoutParams(lpLayoutCommon);
		mLayoutCommon.setOrientation(LinearLayout.VERTICAL);
		// Consumes every touch on the strip, so taps do not pass through to the list below.
		mLayoutCommon.setOnTouchListener(new OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
		
		LinearLayout layoutCommonUp = new LinearLayout(mImContext);

		layoutCommonUp.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lpLayoutCommonUp = 
				new LinearLayout.LayoutParams(646 * mWidth / ORI_SCREEN_WIDTH, 
											  118 * mWidth / ORI_SCREEN_WIDTH);
		layoutCommonUp.setLayoutParams(lpLayoutCommonUp);
		layoutCommonUp.setBackgroundDrawable(new BitmapDrawable
				(CommonUtil.getBitmap(MsgView.this, "/res/raw/bg_layout_common_up.png")));
		mLayoutCommon.addView(layoutCommonUp);
		

		ImageView imageCommonDown = new ImageView(mImContext);
		LinearLayout.LayoutParams lpImageCommonDown =
				new LinearLayout.LayoutParams(18 * mWidth / ORI_SCREEN_WIDTH, 
											  8 * mWidth / ORI_SCREEN_WIDTH);
		lpImageCommonDown.leftMargin = mWidth * 23 / ORI_SCREEN_WIDTH; 
		imageCommonDown.setLayoutParams(lpImageCommonDown);
		imageCommonDown.setBackgroundDrawable(new BitmapDrawable
				(CommonUtil.getBitmap(MsgView.this, "/res/raw/bg_layout_common_down.png")));
		mLayoutCommon.addView(imageCommonDown);
		
		// One content view is built here and reused for both the smilies and the shortcut content.
		mCommonContentView = new LayoutCommonContentView(mImContext, mWidth);
		
		mImageSmilies = new ImageView(mImContext);
		
		LinearLayout.LayoutParams lpImageSmilies = 
				new LinearLayout.LayoutParams(152 * mWidth / ORI_SCREEN_WIDTH, 
											  63 * mWidth / ORI_SCREEN_WIDTH);
		lpImageSmilies.topMargin = mWidth * 15 / ORI_SCREEN_WIDTH;
		lpImageSmilies.leftMargin = mWidth * 15 / ORI_SCREEN_WIDTH;
		mImageSmilies.setLayoutParams(lpImageSmilies);
		
		mImageSmilies.setBackgroundDrawable(new BitmapDrawable
				(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_smilies_normal.png")));
		layoutCommonUp.addView(mImageSmilies);
		mImageSmilies.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mImageSmilies.setBackgroundDrawable(new BitmapDrawable
							(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_smilies_pressed.png")));
					break;
				case MotionEvent.ACTION_UP:
					mImageSmilies.setBackgroundDrawable(new BitmapDrawable
							(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_smilies_normal.png")));
					v.performClick();
				}
				
				return true;
			}
			
		});
		// Opens smilies from any mode: from MODE_1 it opens the keyboard and removes the default
		// list, from MODE_2 it removes the big list, then it adds the content view.
		mImageSmilies.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				CommonUtil.writePoints("Expression_chat");
				
				if (mCommonChanged) {
					CommonUtil.writePoints("Auto_back_chat","1026");
					mCommonChanged = false;
					mImageCommon.startAnimation(mAnimCommonBack);
					mLayoutContent.removeView(mLayoutCommon);
				}

				if (mCurMode == MODE_1 || mCurMode == MODE_2) {
					
					if (mCurMode == MODE_1) {
						
						InputMethodManager inputManager =  
								(InputMethodManager)mImContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mEditMsg, 0);
						removeLayoutDefault();
					} else if (mCurMode == MODE_2) {
						removeLayoutBig();
					}
					addCommonContentView();
				}
				
				// From MODE_4 the content view stays in place and only its content is reloaded;
				// pressing again in MODE_3 loads nothing.
				if (mCurMode != MODE_3) {
					mCurMode = MODE_3;
					mCommonContentView.getSmilies();
				}
				
			}
			
		});
		
		mImageShortCut = new ImageView(mImContext);
		LinearLayout.LayoutParams lpImageShortCut =
				new LinearLayout.LayoutParams(177 * mWidth / ORI_SCREEN_WIDTH, 
						 					  63 * mWidth / ORI_SCREEN_WIDTH);
		lpImageShortCut.topMargin = mWidth * 15 / ORI_SCREEN_WIDTH;
		lpImageShortCut.leftMargin = mWidth * 12 / ORI_SCREEN_WIDTH;
		mImageShortCut.setLayoutParams(lpImageShortCut);
		mImageShortCut.setBackgroundDrawable(new BitmapDrawable
				(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_short_cut_normal.png")));

		layoutCommonUp.addView(mImageShortCut);
		
		mImageShortCut.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					mImageShortCut.setBackgroundDrawable(new BitmapDrawable
							(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_short_cut_pressed.png")));
					break;
				case MotionEvent.ACTION_UP:
					mImageShortCut.setBackgroundDrawable(new BitmapDrawable
							(CommonUtil.getBitmap(MsgView.this, "/res/raw/image_short_cut_normal.png")));
					v.performClick();
				}
				return true;
			}
		});
		
		// Same flow as the smilies button, leading to MODE_4 and shortcut content.
		mImageShortCut.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				CommonUtil.writePoints("Often_chat");
				
				if (mCommonChanged) {
					CommonUtil.writePoints("Auto_back_chat","1091");
					mCommonChanged = false;
					mImageCommon.startAnimation(mAnimCommonBack);
					mLayoutContent.removeView(mLayoutCommon);
				}
				if (mCurMode == MODE_1 || mCurMode == MODE_2) {
					
					if (mCurMode == MODE_1) {
						
						InputMethodManager inputManager =  
								(InputMethodManager)mImContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mEditMsg, 0);
						removeLayoutDefault();
					} else if (mCurMode == MODE_2) {
						removeLayoutBig();
					}
					addCommonContentView();
				}
				if (mCurMode != MODE_4) {
					mCurMode = MODE_4;
					mCommonContentView.getShortCut();
				}
				
			}
		});
		
		// The panel is added before the filler, since the filler's ABOVE rule points at the
		// panel's id 100.
		addView(mPanel);
		RelativeLayout.LayoutParams lpEmpty = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
												RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the area above the panel and passes its touches on to the host.
		mEmpty = new ImEmptyLayout(mImContext);
		lpEmpty.addRule(RelativeLayout.ABOVE, 100);
		lpEmpty.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mEmpty.setLayoutParams(lpEmpty);
		addView(mEmpty);
	}

	/**
	 * Returns 5 when host or context is null, otherwise 0. The listener is told with this view's
	 * own constructor context, not the context passed in here.
	 */
	@Override
	public int onAttach(Object host, Context context, MsgEventListener listener, MsgConfig msgConfig) {
		
		int result = 0;
		
		ZLog.d(TAG, "onAttach");
		if (host == null || context == null) {
			ZLog.e(TAG, "Cannot attch ImView to null host or null context!" + host + " " + context);
			result = 5;
		} else {
			mImHost = host;
			mImListener = listener;
			// A null config keeps the current one; in every case the window params are built
			// again.
			setMsgConfig(msgConfig);

			if (mImListener != null) {
				mImListener.onAttach(mImHost, mImContext, mImListener, mMsgConfig);
			}

			mIsAttached  = true;
			
			// The state check means a second attach never restarts the poll thread, which a Thread
			// cannot do anyway.
			if (mImThread != null && mImThread.getState() == Thread.State.NEW) {
				mImThread.start();
			}
			
			ZLog.d(TAG, "onAttch: " + mMsgDefaultAdapter);
			// Needs mMsgConfig.recver and the user name from ConfigManager; the default list stays
			// empty until this call.
			getDefaultMsgFromDB();
		}
		
		return result;
	}

	/**
	 * Undoes the constructor's registrations and closes the database, so it must run once per
	 * constructed view; Android throws IllegalArgumentException when a receiver that is no longer
	 * registered is unregistered again.
	 */
	@Override
	public int onDetach() {
		ZLog.d(TAG, "onDetach");
		mIsAttached = false;
		
		ZLog.d(TAG, " Unregister" + mObserver + " " + mReceiver);
		mImContext.getContentResolver().unregisterContentObserver(mObserver);
		mImContext.unregisterReceiver(mReceiver);
		ZLog.d(TAG, "onDetach: " + mMsgDefaultAdapter);
		// Removing the adapters stops the lists from asking for rows after the database is closed.
		mListDefault.setAdapter(null);
		mListMsg.setAdapter(null);
		
		if (mDB != null) {
			mDB.close();
		}
		mImHost = null;
		// With the context cleared, later receiver, observer and send callbacks see mIsAttached as
		// false and skip their work.
		mImContext = null;
		mMsgConfig = null;
		
		if (mImListener != null) {
			mImListener.onDetach();
		}
		
		mImListener = null;
		mIsAttached = false;
		
		return 0;
	}

	@Override
	public void onShow() {
		ZLog.d(TAG, "onShow");
		if (mImListener != null) {
			mImListener.onShow();
		}
	}

	@Override
	public void onHide() {
		ZLog.d(TAG, "onHide");
		if (mImListener != null) {
			mImListener.onHide();
		}
	}

	/**
	 * Ends the poll loop by interrupting it during its sleep and drops this view from the static
	 * list; indices held by queued messages for later views then point one place lower.
	 */
	@Override
	public void onDestroy() {
		ZLog.d(TAG, "onDestroy");
		if (mImListener != null) {
			mImListener.onDestroy();
		}
		if (mImThread != null) {
			mImThread.interrupt();
		}
		if (!mImViewList.isEmpty()) {
			if (mImViewList.contains(this)) {
				mImViewList.remove(this);
			}
		}
	}

	/**
	 * Always reports the key as not consumed.
	 */
	@Override
	public boolean onBackPressed() {
		boolean result = false;
		ZLog.d(TAG, "onBackPressed");

		return result;
	}
	
	/**
	 * Sends each touch above the panel to the host's dispatchTouchEvent and returns its result;
	 * for other host types it returns false and does not consume the touch.
	 */
	private class ImEmptyLayout extends RelativeLayout {

		public ImEmptyLayout(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			ZLog.d(TAG, "dispatchTouchEvent" + ev.getAction());
			boolean eventResult = false;

			if(mImHost instanceof Activity) {
				eventResult = ((Activity)mImHost).dispatchTouchEvent(ev);
			} else if (mImHost instanceof View) {
				eventResult = ((View)mImHost).dispatchTouchEvent(ev);
			} else {
				eventResult = false;
			}
			
			return eventResult;

		}		
		
	}
	
		
	public Object getImHost() {
		return mImHost;
	}
	
	public Context getImContext() {
		return mImContext;
	}
	
	public MsgEventListener getImListener() {
		return mImListener;
	}
	
	public void setImListener(MsgEventListener imListener) {
		mImListener = imListener;
	}
	
	public MsgConfig getMsgConfig() {
		return mMsgConfig;
	}
	
	/**
	 * Builds full-screen overlay params: y = SCREEN_HEIGHT - h and x = (SCREEN_WIDTH - w) / 2, so
	 * both are 0 when w and h are the screen size.
	 */
	private WindowManager.LayoutParams getWindowParams(int w, int h) {
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it;
		// SOFT_INPUT_ADJUST_PAN asks the system to shift the window, not resize it, when the
		// keyboard opens.
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowParams.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowParams.gravity = Gravity.BOTTOM;
		windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		
		windowParams.format = PixelFormat.RGBA_8888;

		windowParams.x = (SCREEN_WIDTH - w) / 2;
		windowParams.y = (SCREEN_HEIGHT - h);
		windowParams.width = w;
		windowParams.height = h;

		ZLog.e(TAG, "getWindowParams " + windowParams.x + " " + windowParams.y + " " + 
				windowParams.width + " " + windowParams.height);
		
		return windowParams;
	}

	/**
	 * Static registry of live views; a view's index here is the id carried by ShowPanel messages.
	 */
	private static ArrayList<MsgView> mImViewList = new ArrayList<MsgView>();
	/**
	 * Static lookup by index, with bounds checking; it is not called in the code shown here.
	 */
	private static void showPanel(int id) {
		
		if(id < 0 || id >= mImViewList.size()) {
			ZLog.e(TAG, "Invalid id:" + id);
			return;
		}
		MsgView view = mImViewList.get(id);
		if (view != null) {
			view.showPanel();
		} else {
			ZLog.e(TAG, "Get ImView from id failed:" + id);
		}
	}
	

	/**
	 * Sets mPanel's height from mPanelStatus: the hidden and full states use fixed scaled heights,
	 * and the keyboard state works out the height from the view's current y position.
	 */
	private void showPanel() {
		
		int[] location = new int[2];
		MsgView.this.getLocationOnScreen(location);
		ZLog.e(TAG, "showPanel: " + mPanelStatus);
		ZLog.e(TAG, "Location:" + location[0] + " " + location[1] + " window_init_ypos = " +
				WINDOW_INITIAL_YPOS 
				+ " window_offset =" + WINDOW_YOFFSET
				+ " curheight = " + MsgView.this.getBottom()
				);

		int window_width = 0;
		int window_height = 0;
		
		int panel_width = 0;
		int panel_height = 0;
		
		switch(mPanelStatus) {
		
		case PANEL_STATUS_HIDDEN:
			window_width = getScaledWidth(ORI_WINDOW_WIDTH);
			window_height = getScaledHeight(ORI_WINDOW_HEIGHT);

			panel_width = getScaledWidth(ORI_PANEL_WIDTH);
			panel_height = getScaledHeight(ORI_PANEL_HEIGHT_HIDDEN);

			// Going to hidden drops the field's focus and any text still being composed.
			if (mEditMsg != null) {
				mEditMsg.clearFocus();
				mEditMsg.clearComposingText();
			}
			
			break;
		case PANEL_STATUS_FULL:
			window_width = getScaledWidth(ORI_WINDOW_WIDTH);
			window_height = getScaledHeight(ORI_WINDOW_HEIGHT);
			
			panel_width = getScaledWidth(ORI_PANEL_WIDTH);
			panel_height = getScaledHeight(ORI_PANEL_HEIGHT_FULL);
			break;
		case PANEL_STATUS_FULL_KEYBOARD:
			window_width = getScaledWidth(ORI_WINDOW_WIDTH);
			window_height = getScaledHeight(ORI_WINDOW_HEIGHT);
			
			
			panel_width = getScaledWidth(ORI_PANEL_WIDTH);
			int value = WINDOW_YOFFSET + getScaledHeight(ORI_PANEL_HEIGHT_FULL);
			// Once WINDOW_YOFFSET holds a resting y, a view resting lower than that (for example y
			// = -500 with an offset of -600) uses the offset: -600 + 1280 = 680 on a 1280-high
			// screen.
			if (WINDOW_YOFFSET < 0 && (location[1] > WINDOW_YOFFSET + WINDOW_INITIAL_YPOS)) {
				panel_height = (WINDOW_YOFFSET + getScaledHeight(ORI_PANEL_HEIGHT_FULL));
			} else {
				// Otherwise the height grows by the amount the view has risen: y = -500 gives -500
				// - 0 + 1280 = 780, so the panel fills the visible space.
				panel_height = (location[1] - WINDOW_INITIAL_YPOS + getScaledHeight(ORI_PANEL_HEIGHT_FULL));
			}

			break;
		}
		ZLog.e(TAG, "window_offset =" + WINDOW_YOFFSET
				+ " " + window_width + " " + window_height + " " + panel_width + " " + panel_height);
		
		// Skips the layout request when the measured size already matches; a panel that has not
		// yet been laid out reports 0 by 0 and always gets new params.
		if (mPanel.getWidth() == panel_width && mPanel.getHeight() == panel_height) {
			ZLog.e(TAG, "Ignore showpanel with same position");
		} else {
			RelativeLayout.LayoutParams lpPanel = 
					new RelativeLayout.LayoutParams(panel_width, panel_height);
			lpPanel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lpPanel.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mPanel.setLayoutParams(lpPanel);
		}
	}
	
	/**
	 * Every 150 ms it posts a check to mHandler, so the location reads and state changes run on
	 * the view's thread; the sleep is where interruption ends the loop.
	 */
	public class ImThread implements Runnable {
		
		@Override
		public void run() {
			while (true) {
				mHandler.post(new Runnable() {
				@Override
				public void run() {
				// Checks only while attached and visible; the work is posted even when nothing
				// changes.
				if (mIsAttached && getVisibility() == View.VISIBLE){
					int[] location = new int[2];
					MsgView.this.getLocationOnScreen(location);
					// When the view is in the keyboard state and has stayed at the same negative y
					// for two checks, that y is stored once as WINDOW_YOFFSET, which it keeps
					// while it is negative.
					if (WINDOW_YOFFSET >= 0 && PANEL_STATUS_FULL_KEYBOARD == mPanelStatus 
							&& mPreYPos == location [1] && location[1] < 0) {
						WINDOW_YOFFSET = location [1];
						WINDOW_YCUROFFSET = location [1];
					}
					if (mPreYPos != location[1]) {
						// Rising above the threshold, and higher than before, moves the state to
						// the keyboard state; the new height is applied through ImHandler.
						if (location[1] < WINDOW_INITIAL_YPOS - WINDOW_TEMP_YOFFSET && location[1] < mPreYPos) {
							if (WINDOW_YOFFSET < 0) {
								// With a resting offset known, only a rise beyond the last
								// recorded one updates WINDOW_YCUROFFSET; otherwise a mPreYPos
								// below the resting point is pulled up to it.
								if (location[1] < WINDOW_YCUROFFSET + WINDOW_INITIAL_YPOS) {
									mPreYPos = location[1];
									WINDOW_YCUROFFSET = location[1] - WINDOW_INITIAL_YPOS;
									
									mPanelStatus = PANEL_STATUS_FULL_KEYBOARD;
									ZLog.d(TAG, "Send message to status 2 with location1:" + location[1]);
									Message message = Message.obtain();
									message.arg1 = mImViewList.indexOf(MsgView.this);
									message.obj = "ShowPanel";
									mImHandler.sendMessage(message);
								} else if (mPreYPos > WINDOW_YOFFSET + WINDOW_INITIAL_YPOS){
									mPreYPos = WINDOW_YOFFSET + WINDOW_INITIAL_YPOS;
									
									mPanelStatus = PANEL_STATUS_FULL_KEYBOARD;
									ZLog.d(TAG, "Send message to status 2 with WINDOW_YOFFSET:" + WINDOW_YOFFSET);
									Message message = Message.obtain();
									message.arg1 = mImViewList.indexOf(MsgView.this);
									message.obj = "ShowPanel";
									mImHandler.sendMessage(message);
								}
							} else {
								mPreYPos = location[1];
								
								mPanelStatus = PANEL_STATUS_FULL_KEYBOARD;
								ZLog.d(TAG, "Send message to status 2");
								Message message = Message.obtain();
								message.arg1 = mImViewList.indexOf(MsgView.this);
								message.obj = "ShowPanel";
								mImHandler.sendMessage(message);
							}

						} else if (location[1] >= WINDOW_INITIAL_YPOS){
							// Back at or below the start position: a panel that is still
							// collapsed, or was not raised through arrow up, hides; otherwise it
							// stays full.
							if (mPanel.getHeight() <= getScaledHeight(ORI_PANEL_HEIGHT_HIDDEN) || !mEnterFull) {
								ZLog.d(TAG, "Send message to status 0");
								mPanelStatus = PANEL_STATUS_HIDDEN;
								mPreYPos = WINDOW_INITIAL_YPOS;
								Message message = Message.obtain();
								message.arg1 = mImViewList.indexOf(MsgView.this);
								message.obj = "ShowPanel";
								mImHandler.sendMessage(message);
							} else {
								ZLog.d(TAG, "Send message to status 1");
								mPanelStatus = PANEL_STATUS_FULL;
								mPreYPos = WINDOW_INITIAL_YPOS;
								Message message = Message.obtain();
								// Only this branch guards against the view being gone from the
								// list; the others send indexOf's -1 directly, and ImHandler
								// rejects negative ids.
								if (mImViewList.contains(MsgView.this)) {
									message.arg1 = mImViewList.indexOf(MsgView.this);
								} else {
									message.arg1 = -1;
								}
								message.obj = "ShowPanel";
								mImHandler.sendMessage(message);
							}							
						}
					}
				}
				
				}
				});
				
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					break;
				}
				
			} 
		}	
	}
	
	/**
	 * Static, and built with the no-argument Handler constructor, so it uses the Looper of the
	 * thread that first loads MsgView.
	 */
	private static Handler mImHandler = new ImHandler();
	
	/**
	 * Applies a state change that the poll has already stored: it calls showPanel and, on hidden,
	 * puts back the default list in MODE_1 and closes the common strip.
	 */
	public static class ImHandler extends Handler {

		@Override
		public void handleMessage (Message msg) {
			super.handleMessage(msg);
			ZLog.e(TAG, "Handle");
			// msg.obj is cast to String, so only ShowPanel messages with a String obj may be sent
			// to this handler.
			if (((String)msg.obj).equalsIgnoreCase("ShowPanel")) {
				
				// The index was taken when the message was sent; a view removed in the meantime
				// shifts later indices, and the bounds check only guards the range.
				if(msg.arg1 < 0 || msg.arg1 >= mImViewList.size()) {
					ZLog.e(TAG, "Invalid id:" + msg.arg1);
					return;
				}
				MsgView view = mImViewList.get(msg.arg1);
				if (view != null) {
					view.showPanel();
					if (view.mPanelStatus == PANEL_STATUS_HIDDEN) {

						if (view.mCurMode == MODE_3 || view.mCurMode == MODE_4) {
							view.removeCommonContentView();
							view.addLayoutDefault();
						} else if (view.mCurMode == MODE_2) {
							view.removeLayoutBig();
							view.addLayoutDefault();
						}
						if (view.mCommonChanged) {
							CommonUtil.writePoints("Auto_back_chat","393");
							view.mCommonChanged = false;
							view.mImageCommon.startAnimation(view.mAnimCommonBack);
							view.mLayoutContent.removeView(view.mLayoutCommon);
						}
						view.mCurMode = MODE_1;
					}
				} else {
					ZLog.e(TAG, "Get ImView from id failed:" + msg.arg1);
				}
			}
		}
	}
	
	public boolean isAttached() {
		return mIsAttached;
	}
	
	/**
	 * Adapter for the big list; setMsgList replaces the list by reference, and the caller must
	 * then call notifyDataSetChanged.
	 */
	class MsgListAdapter extends BaseAdapter {
		
		private ArrayList<MsgInfo> mList= new ArrayList<MsgInfo>();
		
		public void setMsgList(ArrayList<MsgInfo> list) {
			mList = list;
		}
		
		public ArrayList<MsgInfo> getMsgList() {
			return mList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView, assuming each recycled view is an ItemMsgView; the row type is
		 * chosen from the sender.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MsgInfo info = mList.get(position);
			if (convertView == null) {
				convertView = new ItemMsgView(mImContext, mWidth);
			}
			
			String username = ConfigManager.getUserName();
			
			// The sender System gives a system row; the signed-in user's name gives an own row
			// with the avatar loaded by the DB reader; anyone else gets an avatar looked up per
			// row from the avatar table.
			if (info.sender.equals("System")) {
				((ItemMsgView)convertView).showSystem();
				((ItemMsgView)convertView).setSystem(info.content);
			} else if (username != null && username.equals(info.sender)) {
				((ItemMsgView)convertView).showMy();
				((ItemMsgView)convertView).setMyName(info.sender);
				((ItemMsgView)convertView).setMyMsg(info.content);
				((ItemMsgView)convertView).setMyAvatar(info.avatar);
				// Status 1 is the value handleFailed writes, so the row shows its error marker.
				if (info.status == 1) {
					((ItemMsgView)convertView).showMyError();
				} else {
					((ItemMsgView)convertView).hideMyError();
				}
			} else {
				
				((ItemMsgView)convertView).showOther();
				((ItemMsgView)convertView).setOtherName(info.sender);
				((ItemMsgView)convertView).setOtherMsg(info.content);
				((ItemMsgView)convertView).setOtherAvatar(getAvatarFromDB(info.sender));
				
				if (info.status == 1) {
					((ItemMsgView)convertView).showOtherError();
				} else {
					((ItemMsgView)convertView).hideOtherError();
				}
			} 
			return convertView;

		}
	
	}

	/**
	 * Same row logic as MsgListAdapter, drawn with ItemDefaultMsgView for the collapsed panel.
	 */
	class MsgDefaultListAdapter extends BaseAdapter {
		
		private ArrayList<MsgInfo> mList= new ArrayList<MsgInfo>();
		
		public void setMsgList(ArrayList<MsgInfo> list) {
			mList = list;
		}
		
		public ArrayList<MsgInfo> getMsgList() {
			return mList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZLog.d(TAG, "!!!!!!!!!!GETVIEW!!!!!!!!!!! " + MsgView.this +
					" " + mImContext + "  " + mIsAttached);
			ZLog.d(TAG, " GetView" + mObserver + " " + mReceiver );

			MsgInfo info = mList.get(position);
			if (convertView == null) {
				convertView = new ItemDefaultMsgView(mImContext, mWidth);
			}
			String username = ConfigManager.getUserName();
			if (info.sender.equals("System")) {
				((ItemDefaultMsgView)convertView).showSystem();
				((ItemDefaultMsgView)convertView).setSystem(info.content);
			} else if (username != null && username.equals(info.sender)) {
				((ItemDefaultMsgView)convertView).showMy();
				((ItemDefaultMsgView)convertView).setMyName(info.sender);
				((ItemDefaultMsgView)convertView).setMyMsg(info.content);
				((ItemDefaultMsgView)convertView).setMyAvatar(info.avatar);
				if (info.status == 1) {
					((ItemDefaultMsgView)convertView).showMyError();
				} else {
					((ItemDefaultMsgView)convertView).hideMyError();
				}
			} else {
				((ItemDefaultMsgView)convertView).showOther();
				((ItemDefaultMsgView)convertView).setOtherName(info.sender);
				((ItemDefaultMsgView)convertView).setOtherMsg(info.content);
				((ItemDefaultMsgView)convertView).setOtherAvatar(getAvatarFromDB(info.sender));
				
				if (info.status == 1) {
					((ItemDefaultMsgView)convertView).showOtherError();
				} else {
					((ItemDefaultMsgView)convertView).hideOtherError();
				}
			}
			
			return convertView;

		}
	
	}	

	/**
	 * A null argument keeps the current config and only builds a fresh one when none exists, so
	 * mMsgConfig is never null after this call.
	 */
	public void setMsgConfig(MsgConfig msgConfig) {
		if (msgConfig != null) {
			mMsgConfig = msgConfig;
		}
		if (mMsgConfig == null) {
			mMsgConfig = new MsgConfig();
		}
		// Full-screen params, since the scaled 720x1280 reference equals the measured screen size.
		WindowManager.LayoutParams windowParams = 
				getWindowParams(getScaledWidth(ORI_WINDOW_WIDTH), 
						getScaledHeight(ORI_WINDOW_HEIGHT));
		mMsgConfig.setLayoutParams(windowParams);
		
	}

	/**
	 * Returns the first stored avatar blob for the sender, decoded; it returns null when no row
	 * exists or the bytes do not decode.
	 */
	public Bitmap getAvatarFromDB(String name) {
		Bitmap bm = null;
		String[] columns = new String[] { "avatar" };
		String selection = "sender = ?";
		String[] selectionArgs = new String[] { name };
		Cursor cursor = mDB.query("avatar", columns, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				byte[] b = cursor.getBlob(cursor.getColumnIndex("avatar"));
				bm = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			cursor.close();
		}
		return bm;
	}
	
	/**
	 * Loads the conversation rows addressed to the config's recver or to UID_ plus the user name,
	 * newest first, then reverses them so the list runs oldest to newest.
	 */
	public void getDefaultMsgFromDB() {
		// We get at most 100 msgs
		String[] columns = null;
		String selection = "recver = ? OR recver = ?";
		String[] selectionArgs = new String[] { 
				mMsgConfig.recver,
				"UID_" + ConfigManager.getUserName()
		};
		String groupBy = null;
		String having = null;
		// Ordering by _id DESC with a limit keeps the newest rows; the reverse below restores
		// reading order.
		String orderBy = "_id DESC";
		String limit = "100";
		
		Cursor cursor = mDB.query("msg", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		
		if (cursor != null) {
			ArrayList<MsgInfo> msg_list = new ArrayList<MsgInfo>();
			if (cursor.moveToFirst()) {
				do {
					MsgInfo info = new MsgInfo();
					info.msgId = cursor.getInt(cursor.getColumnIndex("msgId"));
					info.sender = cursor.getString(cursor.getColumnIndex("sender"));
					info.recver = cursor.getString(cursor.getColumnIndex("recver"));
					info.content = cursor.getString(cursor.getColumnIndex("content"));
					info.type = cursor.getInt(cursor.getColumnIndex("type"));
					info.status = cursor.getInt(cursor.getColumnIndex("status"));
					info.localId = cursor.getLong(cursor.getColumnIndex("localId"));
					// Only the user's own rows get an avatar here, read from the local avatar
					// directory; other senders' avatars are read in getView.
					if (ConfigManager.getUserName().equals(info.sender)) {
						info.avatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(mImContext)
								+ "/" + ConfigManager.getUserName() + "_size_0", true);
					}
					msg_list.add(info);
				} while (cursor.moveToNext());
				Collections.reverse(msg_list);
				
			}
			// An empty result still replaces the list, so a cleared conversation shows as empty.
			mMsgDefaultAdapter.setMsgList(msg_list);
			mMsgDefaultAdapter.notifyDataSetChanged();

			cursor.close();
		}
	}
	
	/**
	 * Same query as getDefaultMsgFromDB, but it feeds mMsgListAdapter and sets an empty list
	 * explicitly when no row matches.
	 */
	public void getMsgFromDB() {
		// We get at most 100 msgs
		String[] columns = null;
		String selection = "recver = ? OR recver = ?";
		String[] selectionArgs = new String[] { 
				mMsgConfig.recver,
				"UID_" + ConfigManager.getUserName()
		};
		String groupBy = null;
		String having = null;
		String orderBy = "_id DESC";
		String limit = "100";
		
		Cursor cursor = mDB.query("msg", columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ArrayList<MsgInfo> msg_list = new ArrayList<MsgInfo>();

				do {
					MsgInfo info = new MsgInfo();
					info.msgId = cursor.getInt(cursor.getColumnIndex("msgId"));
					info.sender = cursor.getString(cursor.getColumnIndex("sender"));
					info.recver = cursor.getString(cursor.getColumnIndex("recver"));
					info.content = cursor.getString(cursor.getColumnIndex("content"));
					info.type = cursor.getInt(cursor.getColumnIndex("type"));
					info.localId = cursor.getLong(cursor.getColumnIndex("localId"));
					info.status = cursor.getInt(cursor.getColumnIndex("status"));
					if (ConfigManager.getUserName().equals(info.sender)) {
						info.avatar = CommonUtil.getLoacalBitmap(CommonUtil.getAvatarDir(mImContext)
								+ "/" + ConfigManager.getUserName() + "_size_0", true);
					}
					msg_list.add(info);
				} while (cursor.moveToNext());
				Collections.reverse(msg_list);

				String log = "get msg from db: ";
				for (int i = 0; i < msg_list.size(); ++i) {
					MsgInfo temp = msg_list.get(i);
					log += "name: " + temp.sender + ", msg: " + temp.content + ", localId: " 
								+ temp.localId + ", status: " + temp.status + "; ";
				}
				
				mMsgListAdapter.setMsgList(msg_list);
				mMsgListAdapter.notifyDataSetChanged();

			} else {
				mMsgListAdapter.setMsgList(new ArrayList<MsgInfo>());
				mMsgListAdapter.notifyDataSetChanged();
			}
			cursor.close();
		}
	}
	
	/**
	 * Removes before adding because addView throws IllegalStateException for a child that already
	 * has a parent; it then reloads the list.
	 */
	private void addLayoutDefault() {
		removeLayoutDefault();
		mLayoutContent.addView(mLayoutDefault);
		getDefaultMsgFromDB();
	}

	private void removeLayoutDefault() {
		if (mLayoutDefault != null) {
			mLayoutContent.removeView(mLayoutDefault);
		};
	}
	
	/**
	 * Same remove-then-add pattern for the big view, followed by a reload from the database.
	 */
	private void addLayoutBig() {
		removeLayoutBig();
		mLayoutContent.addView(mLayoutBig);
		getMsgFromDB();
	}
	
	private void removeLayoutBig() {
		if (mLayoutBig != null) {
			mLayoutContent.removeView(mLayoutBig);
		};
	}
		
	/**
	 * The listeners are set again on each show, so they read the current mCurMode each time.
	 */
	private void addCommonContentView() {
		removeCommonContentView();
		// Closing the content view goes back to the big list in MODE_2.
		mCommonContentView.setOnCloseListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (mCurMode == MODE_3 || mCurMode == MODE_4) {
					removeCommonContentView();
					addLayoutBig();
					mCurMode = MODE_2;
				}
			}
			
		});
		mCommonContentView.setOnListClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// Appends the tapped text to the draft; the length filter still caps it at 140
				// characters.
				if (view instanceof TextView) {
					mEditMsg.setText(mEditMsg.getText().toString()+ ((TextView)view).getText().toString());
					if (mCurMode == MODE_3) {
						CommonUtil.writePoints("Expression_chat",((TextView)view).getText().toString());
					} else if (mCurMode == MODE_4) {
						CommonUtil.writePoints("Often_chat",((TextView)view).getText().toString());
					}
				}
				
			}
		});
		mLayoutContent.addView(mCommonContentView);
	}
	
	private void removeCommonContentView() {
		if (mCommonContentView != null) {
			mLayoutContent.removeView(mCommonContentView);
		};
	}
	
	/**
	 * Builds the request JSON and hands the post to a worker; if the JSON or the encoding fails,
	 * nothing is sent and the row keeps status 2.
	 */
	public void sendMsg(String recver, int type, String content, long localId) {
		try {
			JSONStringer stringer = new JSONStringer();
			// The content is URL-encoded as UTF-8 before it goes into the JSON, and localid lets a
			// failure be matched back to the row.
			String data = stringer.object()
					.key("action")
					.value("send")
					.key("token")
					.value(ConfigManager.getToken())
					.key("recver")
					.value(recver)
					.key("type")
					.value(type)
					.key("content")
					.value(URLEncoder.encode(content, "UTF-8"))
					.key("localid")
					.value(localId)
					.endObject().toString();
			
			CommonUtil.runHttpReqThread(new SendMsgThread(data, localId));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Posts the request off the UI thread; any result other than 0 marks the row as failed.
	 */
	class SendMsgThread extends Thread {
		
		private String mData;
		private long mLocalId;
		
		public SendMsgThread(String data, long localId) {
			mData = data;
			mLocalId = localId;
		}
		
		@Override
		public void run() {
			String urlName = "http://www.msgservice.example/app/Message";
			String result = CommonUtil.handlePost2(urlName, mData.getBytes(Charset.forName("UTF-8")));
			ZLog.e(TAG , "send msg result: " + result);
			
			// A null response is treated as a failed send.
			if (result == null) {
				handleFailed();
			} else {
				try {
					JSONObject json = new JSONObject(result);
					int err = json.getInt("result");
					switch (err) {
					case 0:
									
						break;
					// Result 33 fails the row and also starts a two-second cool-down with
					// mImageSendTooMuch shown.
					case 33:
						handleFailed();
						
						mHandler.post(new Runnable(){
							@Override
							public void run() {
								if (MsgView.this.mIsAttached) {
									mImageSendTooMuch.setVisibility(View.VISIBLE);
									mIsSendable = false;
									mTextSend.setBackgroundDrawable(new BitmapDrawable(mBmSendPressed));
									// The Timer fires on its own thread, so it cancels itself and
									// posts the restore back to mHandler; both steps check
									// mIsAttached so nothing changes after a detach.
									final Timer timer = new Timer();
									timer.schedule(new TimerTask(){

										@Override
										public void run() {
											timer.cancel();
											mHandler.post(new Runnable(){
												@Override
												public void run() {
													if (MsgView.this.mIsAttached) {
														mImageSendTooMuch.setVisibility(View.INVISIBLE);
														mIsSendable = true;
														mTextSend.setBackgroundDrawable(new BitmapDrawable(mBmSendNormal));
													}
												}
											});
										}
										
									}, 2000);
								}
							}
						});
						
						break;
					case 5:
						handleFailed();
						break;
					default :
						handleFailed();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable response counts as a failure as well.
					handleFailed();
				}

			}
		}
		
		/**
		 * Sets status 1 on the row with this localId, then reloads the visible list on the UI
		 * thread.
		 */
		public void handleFailed() {
			ContentValues values = new ContentValues();
			values.put("status", 1);
			// Runs on the worker thread; an IllegalStateException, as SQLite throws once onDetach
			// has closed the database, is logged and the update is skipped.
			try {
				mDB.update("msg", values, "localId = ?", new String[]{ mLocalId + "" });
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// The reload is posted to mHandler and skipped once detached, because the loaders read
			// mMsgConfig and the database.
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					if (mIsAttached) {
						if (mCurMode == MODE_1) {
							getDefaultMsgFromDB();
						} else if (mCurMode == MODE_2) {
							getMsgFromDB();
						}
					}
				}
			});
		}
	}
}
