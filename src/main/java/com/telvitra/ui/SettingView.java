/*
 * Builds a full-screen settings overlay. The constructor inflates a layout into this LinearLayout,
 * resizes its rows, dividers, icons, indicators and texts through DisplayUtils, registers eleven
 * message handlers and attaches click listeners to the rows. show() attaches the view to the
 * activity's content and fades it in through toggle(), which also refreshes the avatar thumbnail
 * and the login status text; dismiss() fades it out, detaches it and calls the dismiss listener.
 * Option state lives in eleven boolean flags: each enable/disable method sets one flag, posts a
 * matching task to the main thread through one shared, lazily created Handler, and calls the
 * change listener, while countEnabledOptions() tallies the flags.
 */
package com.telvitra.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.manager.AccountManager;
import com.telvitra.msg.MessageCenter;
import com.telvitra.thread.AvatarDownloadTask;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.FileUtils;
import com.telvitra.util.UserSession;

public class SettingView extends LinearLayout {

	ProgressBarView progressBar;

	/**
	 * Open state as this class tracks it, separate from the View's own visibility; isVisible(),
	 * isOpen(), show() and close() read it, and toggle() is the one place that changes it, always
	 * together with setVisibility.
	 */
	boolean visible = false;
	/**
	 * Called synchronously by notifyListener() after every flag change; while it is null, changes
	 * go unreported.
	 */
	private OnMsgChangedListener listener = null;
	/**
	 * The context argument of the public constructor, used for most size lookups and for the badge
	 * text size; the LinearLayout itself is built on the activity, not on this context.
	 */
	private Context context;
	/**
	 * Created on first use by any enable/disable method, bound to the activity's main looper, then
	 * reused by all later calls.
	 */
	private Handler handler = null;

	/**
	 * Reached only through this(activity) in the public constructor, so the view's base context is
	 * the activity rather than the separate context argument.
	 */
	private SettingView(final Context context) {
		super(context);
	}
	
	/**
	 * Each field holds a handler object assigned from a *MessageHandler class, so each of those
	 * classes must be a subtype of MessageCenter.
	 */
	MessageCenter firstMsg;
	MessageCenter secondMsg;
	MessageCenter thirdMsg;
	MessageCenter fourthMsg;
	MessageCenter fifthMsg;
	MessageCenter sixthMsg;
	MessageCenter ninthMsg;
	MessageCenter seventhMsg;
	MessageCenter eighthMsg;
	MessageCenter tenthMsg;
	MessageCenter eleventhMsg;
	
	/**
	 * Creates all eleven handlers, each bound to this view, the context and its own numeric code.
	 * A null msgCenter, as passed by the MainTitleView constructor, still creates every handler
	 * and sets its flag; the handlers are simply never added to a center.
	 */
	private void registerMessages(Context context, MessageCenter msgCenter) {
		// Every block runs the same three steps: construct, add to msgCenter when one exists, then
		// setFlag(1). The flag is set whether or not the handler was added.
		this.firstMsg = new FirstMessageHandler(this, context, 1060000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.firstMsg);
		}
		this.firstMsg.setFlag(1);
		
		this.secondMsg = new SecondMessageHandler(this, context, 1070000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.secondMsg);
		}
		this.secondMsg.setFlag(1);
		
		this.thirdMsg = new ThirdMessageHandler(this, context, 1080000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.thirdMsg);
		}
		this.thirdMsg.setFlag(1);
		
		this.fourthMsg = new FourthMessageHandler(this, context, 1090000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.fourthMsg);
		}
		this.fourthMsg.setFlag(1);
		
		this.fifthMsg = new FifthMessageHandler(this, context, 1180000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.fifthMsg);
		}
		this.fifthMsg.setFlag(1);
		
		this.sixthMsg = new SixthMessageHandler(this, context, 1210000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.sixthMsg);
		}
		this.sixthMsg.setFlag(1);
		
		// Handlers are created first through eleventh; this order differs from the field
		// declaration order (ninthMsg is declared before seventhMsg), and the codes are not in
		// ascending order.
		this.seventhMsg = new SeventhMessageHandler(this, context, 1110000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.seventhMsg);
		}
		this.seventhMsg.setFlag(1);
		
		this.eighthMsg = new EighthMessageHandler(this, context, 1130000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.eighthMsg);
		}
		this.eighthMsg.setFlag(1);
		
		this.ninthMsg = new NinthMessageHandler(this, context, 1120000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.ninthMsg);
		}
		this.ninthMsg.setFlag(1);

		this.tenthMsg = new TenthMessageHandler(this, context, 1170000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.tenthMsg);
		}
		this.tenthMsg.setFlag(1);
		
		this.eleventhMsg = new EleventhMessageHandler(this, context, 1200000);
		if (msgCenter != null) {
			msgCenter.addHandler(this.eleventhMsg);
		}
		this.eleventhMsg.setFlag(1);
	}

	/**
	 * Eleven option flags, all false at construction; each is set by one enable/disable pair below
	 * and counted by countEnabledOptions().
	 */
	boolean sound = false;
	boolean vibrate = false;
	boolean notify = false;
	boolean autoUpdate = false;
	boolean autoStart = false;
	boolean wifiOnly = false;
	boolean dataSaver = false;
	boolean nightMode = false;
	boolean autoBackup = false;
	boolean darkMode = false;
	boolean lockScreen = false;

	/**
	 * Avatar image, refreshed by refreshThumbnail(), replaced by setThumbnail() and reset to the
	 * default drawable by resetThumbnail().
	 */
	private ImageView thumbnailView;
	/**
	 * Its text is chosen on each opening by toggle(): one string resource when a user is logged
	 * in, another when not.
	 */
	private TextView statusText;
	private TextView badgeText;

	/**
	 * Eleven 16×16 indicator images, one per row, all sized and placed with the same margins in
	 * the constructor.
	 */
	ImageView icon1;
	ImageView icon2;
	ImageView icon3;
	ImageView icon4;
	ImageView icon5;
	ImageView icon6;
	ImageView icon7;
	ImageView icon8;
	ImageView icon9;
	ImageView icon10;
	ImageView icon11;

	private int index;
	
	/**
	 * Singleton fetched in the constructor; refreshThumbnail() uses its context to check
	 * availability and to start an avatar download.
	 */
	AccountManager accountManager;

	/**
	 * Order matters: the layout must be inflated before any findViewById, and registerMessages()
	 * runs before any view lookup, so the handlers exist even if a later lookup fails.
	 */
	public SettingView(final Context context, Activity activity, int index, MessageCenter msgCenter) {
		this(activity);
		// Inflating with this as the root attaches the layout's children to this view and returns
		// this, so view.findViewById and the plain findViewById calls further down search the same
		// tree.
		View view = LayoutInflater.from(activity).inflate(2130903099, this);
		this.context = context;
		this.activity = activity;
		this.index = index;

		registerMessages(context, msgCenter);
		accountManager = AccountManager.getInstance();
		
		// Touches on the title area go to an OverlayTouchListener, which gets this view.
		View title = view.findViewById(2131428248);
		title.setOnTouchListener(new OverlayTouchListener(this));
		
		// The panel sits in a RelativeLayout, hence the RelativeLayout.LayoutParams cast; its
		// width 394, top margin 94 and right margin 21.5 all pass through
		// DisplayUtils.getScaledSize, the last as a float.
		LinearLayout layout = (LinearLayout) view.findViewById(2131428246);
		RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		lp0.width = DisplayUtils.getScaledSize(context, 394);
		lp0.topMargin = DisplayUtils.getScaledSize(context, 94);
		lp0.rightMargin = DisplayUtils.getScaledSize(context, 21.5f);
		layout.setLayoutParams(lp0);

		// Twelve rows, item1 to item12, each get the height getScaledSize(94) returns; each cast
		// requires the row to sit directly in a LinearLayout.
		View item1 = view.findViewById(2131428250);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) item1.getLayoutParams();
		lp1.height = DisplayUtils.getScaledSize(context, 94);
		item1.setLayoutParams(lp1);
		
		View item2 = view.findViewById(2131428294);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) item2.getLayoutParams();
		lp2.height = DisplayUtils.getScaledSize(context, 94);
		item2.setLayoutParams(lp2);
		
		View item3 = view.findViewById(2131428265);
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) item3.getLayoutParams();
		lp3.height = DisplayUtils.getScaledSize(context, 94);
		item3.setLayoutParams(lp3);
		
		View item4 = view.findViewById(2131428299);
		LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) item4.getLayoutParams();
		lp4.height = DisplayUtils.getScaledSize(context, 94);
		item4.setLayoutParams(lp4);
		
		View item5 = view.findViewById(2131428304);
		LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) item5.getLayoutParams();
		lp5.height = DisplayUtils.getScaledSize(context, 94);
		item5.setLayoutParams(lp5);

		View item6 = view.findViewById(2131428260);
		LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) item6.getLayoutParams();
		lp6.height = DisplayUtils.getScaledSize(context, 94);
		item6.setLayoutParams(lp6);

		View item7 = view.findViewById(2131428269);
		LinearLayout.LayoutParams lp7 = (LinearLayout.LayoutParams) item7.getLayoutParams();
		lp7.height = DisplayUtils.getScaledSize(context, 94);
		item7.setLayoutParams(lp7);
		
		View item8 = view.findViewById(2131428255);
		LinearLayout.LayoutParams lp8 = (LinearLayout.LayoutParams) item8.getLayoutParams();
		lp8.height = DisplayUtils.getScaledSize(context, 94);
		item8.setLayoutParams(lp8);
		
		View item9 = view.findViewById(2131428284);
		LinearLayout.LayoutParams lp9 = (LinearLayout.LayoutParams) item9.getLayoutParams();
		lp9.height = DisplayUtils.getScaledSize(context, 94);
		item9.setLayoutParams(lp9);
		
		View item10 = view.findViewById(2131428274);
		LinearLayout.LayoutParams lp10 = (LinearLayout.LayoutParams) item10.getLayoutParams();
		lp10.height = DisplayUtils.getScaledSize(context, 94);
		item10.setLayoutParams(lp10);
		
		View item11 = view.findViewById(2131428279);
		LinearLayout.LayoutParams lp11 = (LinearLayout.LayoutParams) item11.getLayoutParams();
		lp11.height = DisplayUtils.getScaledSize(context, 94);
		item11.setLayoutParams(lp11);
		
		View item12 = view.findViewById(2131428289);
		LinearLayout.LayoutParams lp12 = (LinearLayout.LayoutParams) item12.getLayoutParams();
		lp12.height = DisplayUtils.getScaledSize(context, 94);
		item12.setLayoutParams(lp12);
		
		// Spacer whose height is getScaledSize(30).
		View f_space1 = view.findViewById(2131427922);
		LinearLayout.LayoutParams lp13 = (LinearLayout.LayoutParams) f_space1.getLayoutParams();
		lp13.height = DisplayUtils.getScaledSize(context, 30);
		f_space1.setLayoutParams(lp13);
		
		// Twelve dividers, each getScaledSize(1) high; their view ids are not in row order.
		View divider1 = view.findViewById(2131428254);
		LinearLayout.LayoutParams lp14 = (LinearLayout.LayoutParams) divider1.getLayoutParams();
		lp14.height = DisplayUtils.getScaledSize(context, 1);
		divider1.setLayoutParams(lp14);
		
		View divider2 = view.findViewById(2131428259);
		LinearLayout.LayoutParams lp15 = (LinearLayout.LayoutParams) divider2.getLayoutParams();
		lp15.height = DisplayUtils.getScaledSize(context, 1);
		divider2.setLayoutParams(lp15);
		
		View divider3 = view.findViewById(2131428264);
		LinearLayout.LayoutParams lp16 = (LinearLayout.LayoutParams) divider3.getLayoutParams();
		lp16.height = DisplayUtils.getScaledSize(context, 1);
		divider3.setLayoutParams(lp16);
		
		View divider4 = view.findViewById(2131428268);
		LinearLayout.LayoutParams lp17 = (LinearLayout.LayoutParams) divider4.getLayoutParams();
		lp17.height = DisplayUtils.getScaledSize(context, 1);
		divider4.setLayoutParams(lp17);
		
		View divider5 = view.findViewById(2131428273);
		LinearLayout.LayoutParams lp18 = (LinearLayout.LayoutParams) divider5.getLayoutParams();
		lp18.height = DisplayUtils.getScaledSize(context, 1);
		divider5.setLayoutParams(lp18);

		View divider6 = view.findViewById(2131428293);
		LinearLayout.LayoutParams lp19 = (LinearLayout.LayoutParams) divider6.getLayoutParams();
		lp19.height = DisplayUtils.getScaledSize(context, 1);
		divider6.setLayoutParams(lp19);

		View divider7 = view.findViewById(2131428278);
		LinearLayout.LayoutParams lp20 = (LinearLayout.LayoutParams) divider7.getLayoutParams();
		lp20.height = DisplayUtils.getScaledSize(context, 1);
		divider7.setLayoutParams(lp20);
		
		View divider8 = view.findViewById(2131428298);
		LinearLayout.LayoutParams lp21 = (LinearLayout.LayoutParams) divider8.getLayoutParams();
		lp21.height = DisplayUtils.getScaledSize(context, 1);
		divider8.setLayoutParams(lp21);
		
		View divider9 = view.findViewById(2131428303);
		LinearLayout.LayoutParams lp22 = (LinearLayout.LayoutParams) divider9.getLayoutParams();
		lp22.height = DisplayUtils.getScaledSize(context, 1);
		divider9.setLayoutParams(lp22);
		
		View divider10 = view.findViewById(2131428283);
		LinearLayout.LayoutParams lp23 = (LinearLayout.LayoutParams) divider10.getLayoutParams();
		lp23.height = DisplayUtils.getScaledSize(context, 1);
		divider10.setLayoutParams(lp23);
		
		View divider11 = view.findViewById(2131428308);
		LinearLayout.LayoutParams lp24 = (LinearLayout.LayoutParams) divider11.getLayoutParams();
		lp24.height = DisplayUtils.getScaledSize(context, 1);
		divider11.setLayoutParams(lp24);
		
		View divider12 = view.findViewById(2131428288);
		LinearLayout.LayoutParams lp25 = (LinearLayout.LayoutParams) divider12.getLayoutParams();
		lp25.height = DisplayUtils.getScaledSize(context, 1);
		divider12.setLayoutParams(lp25);
		
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DisplayUtils.getScaledSize(context, 48), DisplayUtils.getScaledSize(context, 48));
		iconParams.leftMargin = DisplayUtils.getScaledSize(context, 30);

		// The thumbnail gets width and height getScaledSize(76) and left margin getScaledSize(16).
		thumbnailView = (ImageView) view.findViewById(2131428251);
		
		RelativeLayout.LayoutParams lp2_thumbnail = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
		lp2_thumbnail.width = DisplayUtils.getScaledSize(context, 76);
		lp2_thumbnail.height = DisplayUtils.getScaledSize(context, 76);
		lp2_thumbnail.leftMargin = DisplayUtils.getScaledSize(context, 16);
		thumbnailView.setLayoutParams(lp2_thumbnail);

		// Eleven row icons each get the 48×48 size and left margin 30 from getScaledSize; blocks 1
		// to 6, 10 and 11 scale with the activity, blocks 7 to 9 with the context argument.
		View itemIcon1 = view.findViewById(2131428295);
		RelativeLayout.LayoutParams lp27 = (RelativeLayout.LayoutParams) itemIcon1.getLayoutParams();
		lp27.width = DisplayUtils.getScaledSize(activity, 48);
		lp27.height = DisplayUtils.getScaledSize(activity, 48);
		lp27.leftMargin = DisplayUtils.getScaledSize(activity, 30);
		itemIcon1.setLayoutParams(lp27);
		
		View itemIcon2 = view.findViewById(2131428266);
		RelativeLayout.LayoutParams lp28 = (RelativeLayout.LayoutParams) itemIcon2.getLayoutParams();
		lp28.width = DisplayUtils.getScaledSize(activity, 48);
		lp28.height = DisplayUtils.getScaledSize(activity, 48);
		lp28.leftMargin = DisplayUtils.getScaledSize(activity, 30);
		itemIcon2.setLayoutParams(lp28);
		
		View itemIcon3 = view.findViewById(2131428261);
		RelativeLayout.LayoutParams lp29 = (RelativeLayout.LayoutParams) itemIcon3.getLayoutParams();
		lp29.width = DisplayUtils.getScaledSize(activity, 48);
		lp29.height = DisplayUtils.getScaledSize(activity, 48);
		lp29.leftMargin = DisplayUtils.getScaledSize(activity, 30);
		itemIcon3.setLayoutParams(lp29);
		
		View itemIcon4 = view.findViewById(2131428270);
		RelativeLayout.LayoutParams lp30 = (RelativeLayout.LayoutParams) itemIcon4.getLayoutParams();
		lp30.width = DisplayUtils.getScaledSize(activity, 48);
		lp30.height = DisplayUtils.getScaledSize(activity, 48);
		lp30.leftMargin = DisplayUtils.getScaledSize(activity, 30);
		itemIcon4.setLayoutParams(lp30);
		
		View itemIcon5 = view.findViewById(2131428256);
		RelativeLayout.LayoutParams lp31 = (RelativeLayout.LayoutParams) itemIcon5.getLayoutParams();
		lp31.width = DisplayUtils.getScaledSize(activity, 48);
		lp31.height = DisplayUtils.getScaledSize(activity, 48);
		lp31.leftMargin = DisplayUtils.getScaledSize(activity, 30);
		itemIcon5.setLayoutParams(lp31);
		
		View itemIcon6 = view.findViewById(2131428290);
		RelativeLayout.LayoutParams lp32 = (RelativeLayout.LayoutParams) itemIcon6.getLayoutParams();
		lp32.width = DisplayUtils.getScaledSize(activity, 48);
		lp32.height = DisplayUtils.getScaledSize(activity, 48);
		lp32.leftMargin = DisplayUtils.getScaledSize(activity, 30);
		itemIcon6.setLayoutParams(lp32);
		
		View itemIcon7 = view.findViewById(2131428300);
		RelativeLayout.LayoutParams lp33 = (RelativeLayout.LayoutParams) itemIcon7.getLayoutParams();
		lp33.width = DisplayUtils.getScaledSize(context, 48);
		lp33.height = DisplayUtils.getScaledSize(context, 48);
		lp33.leftMargin = DisplayUtils.getScaledSize(context, 30);
		itemIcon7.setLayoutParams(lp33);
		
		View itemIcon8 = view.findViewById(2131428305);
		RelativeLayout.LayoutParams lp34 = (RelativeLayout.LayoutParams) itemIcon8.getLayoutParams();
		lp34.width = DisplayUtils.getScaledSize(context, 48);
		lp34.height = DisplayUtils.getScaledSize(context, 48);
		lp34.leftMargin = DisplayUtils.getScaledSize(context, 30);
		itemIcon8.setLayoutParams(lp34);
		
		View itemIcon9 = view.findViewById(2131428285);
		RelativeLayout.LayoutParams lp35 = (RelativeLayout.LayoutParams) itemIcon9.getLayoutParams();
		lp35.width = DisplayUtils.getScaledSize(context, 48);
		lp35.height = DisplayUtils.getScaledSize(context, 48);
		lp35.leftMargin = DisplayUtils.getScaledSize(context, 30);
		itemIcon9.setLayoutParams(lp35);
		
		View itemIcon10 = view.findViewById(2131428275);
		RelativeLayout.LayoutParams lp36 = (RelativeLayout.LayoutParams) itemIcon10.getLayoutParams();
		lp36.width = DisplayUtils.getScaledSize(activity, 48);
		lp36.height = DisplayUtils.getScaledSize(activity, 48);
		lp36.leftMargin = DisplayUtils.getScaledSize(activity, 30);
		itemIcon10.setLayoutParams(lp36);
		
		View itemIcon11 = view.findViewById(2131428280);
		RelativeLayout.LayoutParams lp37 = (RelativeLayout.LayoutParams) itemIcon11.getLayoutParams();
		lp37.width = DisplayUtils.getScaledSize(activity, 48);
		lp37.height = DisplayUtils.getScaledSize(activity, 48);
		lp37.leftMargin = DisplayUtils.getScaledSize(activity, 30);
		itemIcon11.setLayoutParams(lp37);
		
		// Status text sits getScaledSize(14) from its left neighbour.
		statusText = (TextView) view.findViewById(2131428253);
		
		RelativeLayout.LayoutParams lp2_statusText = (RelativeLayout.LayoutParams) statusText.getLayoutParams();
		lp2_statusText.leftMargin = DisplayUtils.getScaledSize(context, 14);
		statusText.setLayoutParams(lp2_statusText);
		
		// Eleven row titles each get left margin getScaledSize(28), and their text sizes are set
		// further down.
		TextView itemTitle1 = (TextView) view.findViewById(2131428297);
		RelativeLayout.LayoutParams lp39 = (RelativeLayout.LayoutParams) itemTitle1.getLayoutParams();
		lp39.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle1.setLayoutParams(lp39);
		
		TextView itemTitle2 = (TextView) view.findViewById(2131428066);
		RelativeLayout.LayoutParams lp40 = (RelativeLayout.LayoutParams) itemTitle2.getLayoutParams();
		lp40.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle2.setLayoutParams(lp40);
		
		TextView itemTitle3 = (TextView) view.findViewById(2131428263);
		RelativeLayout.LayoutParams lp41 = (RelativeLayout.LayoutParams) itemTitle3.getLayoutParams();
		lp41.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle3.setLayoutParams(lp41);
		
		TextView itemTitle4 = (TextView) view.findViewById(2131428272);
		RelativeLayout.LayoutParams lp42 = (RelativeLayout.LayoutParams) itemTitle4.getLayoutParams();
		lp42.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle4.setLayoutParams(lp42);
		
		TextView itemTitle5 = (TextView) view.findViewById(2131428258);
		RelativeLayout.LayoutParams lp43 = (RelativeLayout.LayoutParams) itemTitle5.getLayoutParams();
		lp43.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle5.setLayoutParams(lp43);
		
		TextView itemTitle6 = (TextView) view.findViewById(2131428292);
		RelativeLayout.LayoutParams lp44 = (RelativeLayout.LayoutParams) itemTitle6.getLayoutParams();
		lp44.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle6.setLayoutParams(lp44);
		
		TextView itemTitle7 = (TextView) view.findViewById(2131428277);
		RelativeLayout.LayoutParams lp45 = (RelativeLayout.LayoutParams) itemTitle7.getLayoutParams();
		lp45.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle7.setLayoutParams(lp45);
		
		TextView itemTitle8 = (TextView) view.findViewById(2131428282);
		RelativeLayout.LayoutParams lp46 = (RelativeLayout.LayoutParams) itemTitle8.getLayoutParams();
		lp46.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle8.setLayoutParams(lp46);
		
		TextView itemTitle9 = (TextView) view.findViewById(2131428302);
		RelativeLayout.LayoutParams lp47 = (RelativeLayout.LayoutParams) itemTitle9.getLayoutParams();
		lp47.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle9.setLayoutParams(lp47);
		
		TextView itemTitle10 = (TextView) view.findViewById(2131428287);
		RelativeLayout.LayoutParams lp48 = (RelativeLayout.LayoutParams) itemTitle10.getLayoutParams();
		lp48.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle10.setLayoutParams(lp48);
		
		TextView itemTitle11 = (TextView) view.findViewById(2131428307);
		RelativeLayout.LayoutParams lp49 = (RelativeLayout.LayoutParams) itemTitle11.getLayoutParams();
		lp49.leftMargin = DisplayUtils.getScaledSize(context, 28);
		itemTitle11.setLayoutParams(lp49);
		
		//描述的尺寸
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle1.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle3.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle4.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle5.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle6.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle7.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle8.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle9.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle11.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		itemTitle10.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.getScaledTextSize(context, 30));
		
		// Computed once and shared by all eleven indicators and by the badge, so the badge lines
		// up with the indicators.
		int indicatorWidth=DisplayUtils.getScaledSize(activity, 16);
		int indicatorHeight=DisplayUtils.getScaledSize(activity, 16);
		int indicatorLeftMargin=DisplayUtils.getScaledSize(activity, 20);
		int indicatorTopMargin=DisplayUtils.getScaledSize(activity, 20);
		

		// findViewById here searches this view, which holds the inflated tree, so it finds the
		// same views as view.findViewById above.
		icon1 = (ImageView) findViewById(2131428252);
		RelativeLayout.LayoutParams lp20_icon1 = (RelativeLayout.LayoutParams) icon1.getLayoutParams();
		lp20_icon1.width = indicatorWidth;
		lp20_icon1.height = indicatorHeight;
		lp20_icon1.leftMargin = indicatorLeftMargin;
		lp20_icon1.topMargin = indicatorTopMargin;
		icon1.setLayoutParams(lp20_icon1);

		icon2 = (ImageView) findViewById(2131428296);
		RelativeLayout.LayoutParams lp21_icon2 = (RelativeLayout.LayoutParams) icon2.getLayoutParams();
		lp21_icon2.width = indicatorWidth;
		lp21_icon2.height = indicatorHeight;
		lp21_icon2.leftMargin = indicatorLeftMargin;
		lp21_icon2.topMargin = indicatorTopMargin;
		icon2.setLayoutParams(lp21_icon2);

		icon3 = (ImageView) findViewById(2131428267);
		RelativeLayout.LayoutParams lp22_icon3 = (RelativeLayout.LayoutParams) icon3.getLayoutParams();
		lp22_icon3.width = indicatorWidth;
		lp22_icon3.height = indicatorHeight;
		lp22_icon3.leftMargin = indicatorLeftMargin;
		lp22_icon3.topMargin = indicatorTopMargin;
		icon3.setLayoutParams(lp22_icon3);

		icon4 = (ImageView) findViewById(2131428262);
		RelativeLayout.LayoutParams lp23_icon4 = (RelativeLayout.LayoutParams) icon4.getLayoutParams();
		lp23_icon4.width = indicatorWidth;
		lp23_icon4.height = indicatorHeight;
		lp23_icon4.leftMargin = indicatorLeftMargin;
		lp23_icon4.topMargin = indicatorTopMargin;
		icon4.setLayoutParams(lp23_icon4);

		icon5 = (ImageView) findViewById(2131428271);
		RelativeLayout.LayoutParams lp24_icon5 = (RelativeLayout.LayoutParams) icon5.getLayoutParams();
		lp24_icon5.width = indicatorWidth;
		lp24_icon5.height = indicatorHeight;
		lp24_icon5.leftMargin = indicatorLeftMargin;
		lp24_icon5.topMargin = indicatorTopMargin;
		icon5.setLayoutParams(lp24_icon5);

		icon6 = (ImageView) findViewById(2131428257);
		RelativeLayout.LayoutParams lp25_icon6 = (RelativeLayout.LayoutParams) icon6.getLayoutParams();
		lp25_icon6.width = indicatorWidth;
		lp25_icon6.height = indicatorHeight;
		lp25_icon6.leftMargin = indicatorLeftMargin;
		lp25_icon6.topMargin = indicatorTopMargin;
		icon6.setLayoutParams(lp25_icon6);
		
		icon7 = (ImageView) findViewById(2131428276);
		RelativeLayout.LayoutParams lp26_icon7 = (RelativeLayout.LayoutParams) icon7.getLayoutParams();
		lp26_icon7.width = indicatorWidth;
		lp26_icon7.height = indicatorHeight;
		lp26_icon7.leftMargin = indicatorLeftMargin;
		lp26_icon7.topMargin = indicatorTopMargin;
		icon7.setLayoutParams(lp26_icon7);

		icon8 = (ImageView) findViewById(2131428281);
		RelativeLayout.LayoutParams lp27_icon8 = (RelativeLayout.LayoutParams) icon8.getLayoutParams();
		lp27_icon8.width = indicatorWidth;
		lp27_icon8.height = indicatorHeight;
		lp27_icon8.leftMargin = indicatorLeftMargin;
		lp27_icon8.topMargin = indicatorTopMargin;
		icon8.setLayoutParams(lp27_icon8);
		
		
	    icon9 = (ImageView) findViewById(2131428301);
		RelativeLayout.LayoutParams lp20_icon9 = (RelativeLayout.LayoutParams) icon9.getLayoutParams();
		lp20_icon9.width = indicatorWidth;
		lp20_icon9.height = indicatorHeight;
		lp20_icon9.leftMargin = indicatorLeftMargin;
		lp20_icon9.topMargin = indicatorTopMargin;
		icon9.setLayoutParams(lp20_icon9);
		
		
		icon10 = (ImageView) findViewById(2131428306);
		RelativeLayout.LayoutParams lp20_icon10 = (RelativeLayout.LayoutParams) icon10.getLayoutParams();
		lp20_icon10.width = indicatorWidth;
		lp20_icon10.height = indicatorHeight;
		lp20_icon10.leftMargin = indicatorLeftMargin;
		lp20_icon10.topMargin = indicatorTopMargin;
		icon10.setLayoutParams(lp20_icon10);
		
		
		icon11 = (ImageView) findViewById(2131428291);
		RelativeLayout.LayoutParams lp20_icon11 = (RelativeLayout.LayoutParams) icon11.getLayoutParams();
		lp20_icon11.width = indicatorWidth;
		lp20_icon11.height = indicatorHeight;
		lp20_icon11.leftMargin = indicatorLeftMargin;
		lp20_icon11.topMargin = indicatorTopMargin;
		icon11.setLayoutParams(lp20_icon11);

		
		// WRAP_CONTENT, so the badge grows with its text. setTextSize without a unit takes
		// scaled pixels.
		badgeText = (TextView) findViewById(2131428286);
		RelativeLayout.LayoutParams lp_info = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
		lp_info.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp_info.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp_info.leftMargin = indicatorLeftMargin;
		lp_info.topMargin = indicatorTopMargin;
		badgeText.setLayoutParams(lp_info);
		badgeText.setTextColor(Color.YELLOW);
		badgeText.setGravity(Gravity.CENTER);
		badgeText.setTextSize(DisplayUtils.getScaledTextSize(this.context, 20));
		badgeText.setBackgroundResource(2130837906);
		
		// When the feature is off, row item7 and divider4 are removed from layout (GONE, not
		// INVISIBLE), so they take no space.
		if(!AppUtils.isFeatureEnabled()) {
			if(divider4!=null) {
				divider4.setVisibility(View.GONE);
			}
			if(item7!=null) {
				item7.setVisibility(View.GONE);
			}
		}
		
		// Listener numbering does not follow row numbering: for example item9 gets
		// FourthClickListener, item6 FifthClickListener and item4 SeventhClickListener. Each
		// listener receives this view.
		if(item1!=null) item1.setOnClickListener(new FirstClickListener(this));
		if(item2!=null) item2.setOnClickListener(new SecondClickListener(this));
		if(item3!=null) item3.setOnClickListener(new ThirdClickListener(this));
		if(item9!=null) item9.setOnClickListener(new FourthClickListener(this));	
		if(item6!=null) item6.setOnClickListener(new FifthClickListener(this));
		if(item10!=null) item10.setOnClickListener(new SixthClickListener(this));
		if(item4!=null) item4.setOnClickListener(new SeventhClickListener(this));
		if(item5!=null) item5.setOnClickListener(new EighthClickListener(this));
		if(item11!=null) item11.setOnClickListener(new NinthClickListener(this));
	    // item7 gets its listener only when the feature is on, the same condition that keeps the
	    // row visible above.
	    if(item7!=null&&AppUtils.isFeatureEnabled()) item7.setOnClickListener(new TenthClickListener(this));
	    if(item8!=null) item8.setOnClickListener(new EleventhClickListener(this));
	    if(item12!=null) item12.setOnClickListener(new TwelfthClickListener(this));

	    // A separate touch listener on the root view itself, distinct from the title's
	    // OverlayTouchListener.
	    setOnTouchListener(new RootTouchListener(this));
	}

	/**
	 * Logged in: loads the cached avatar from disk and shows it with rounded corners; if nothing
	 * is cached it only starts a download, leaving the current image in place. Logged out: shows
	 * the default drawable.
	 */
	public void refreshThumbnail() {
		if(UserSession.isLoggedIn()) {
			// Cache path is the avatar directory, a slash, the user id and "_size_0"; for user id
			// 42 that gives "<avatarDir>/42_size_0".
			String path = FileUtils.getAvatarDir() + "/" + UserSession.getUserId()+"_size_0";
			Bitmap overlay1 = FileUtils.loadFileBitmap(path, true);
			if(overlay1!=null) {
				// Corner radius 10, the same value setThumbnail() uses, so cached and pushed
				// avatars look alike.
				thumbnailView.setBackgroundDrawable(new BitmapDrawable(FileUtils.roundCorners(overlay1, 10)));
			} else {
				// The download starts only when AppUtils.isAvailable returns true for the
				// manager's context; the result is not applied here, so it has to arrive through
				// setThumbnail() or setBitmap(), or through a later refresh that finds the file.
				if(AppUtils.isAvailable(accountManager.getContext())) {
				String avatarId = UserSession.getUserId();
				String avatarUrl = UserSession.getAvatarUrl();
				// The task gets the session's avatar URL, the user id and the number 2.
				new AvatarDownloadTask(accountManager.getContext(), avatarUrl, avatarId, 2).download();
				}
			}
		} else {
			thumbnailView.setBackgroundResource(2130837889);
		}
	}
	
	/**
	 * Same default drawable refreshThumbnail() uses for a logged-out user.
	 */
	public void resetThumbnail() {
		thumbnailView.setBackgroundResource(2130837889);
	}
	
	/**
	 * Rounds the given bitmap with radius 10 and shows it as the thumbnail background.
	 */
	public void setThumbnail(Bitmap bitmap) {
		thumbnailView.setBackgroundDrawable(new BitmapDrawable(FileUtils.roundCorners(bitmap, 10)));
	}

	/**
	 * Two setListener overloads exist, this one and the OnDismissListener one below; a bare null
	 * argument matches both and does not compile, so cast null to the intended listener type.
	 */
	public void setListener(OnMsgChangedListener listener) {
		this.listener = listener;
	}

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Flips the open state with a 200 ms fade: out via alpha 1 to 0, in via alpha 0 to 1. Only
	 * opening refreshes the thumbnail and status text, so the overlay shows current login state
	 * each time it appears.
	 */
	public void toggle() {
		if (this.visible) {
			setVisibility(INVISIBLE);
			AlphaAnimation animation = new AlphaAnimation(1, 0);
			animation.setDuration(200);
			startAnimation(animation);

			this.visible = false;
		} else {
			setVisibility(VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(200);
			startAnimation(animation);

			this.visible = true;
			
			// Runs after visible is set to true, so thumbnail loading and any download start
			// happen on every opening.
			refreshThumbnail();
			if(UserSession.isLoggedIn()) {
				statusText.setText(2131296567);
			} else {
				statusText.setText(2131296568);
			}
		}
	}

	/**
	 * Host activity; show() adds the view to it, dismiss() checks against its content view, and
	 * the enable/disable methods build the Handler on its main looper.
	 */
	Activity activity;

	/**
	 * Separate from the change listener; called only at the end of dismiss().
	 */
	private OnDismissListener dismissListener = null;

	/** Told when the overlay is closed through dismiss(). */
	public interface OnDismissListener {
		void onDismiss(SettingView settingView);
	}

	/** The overlay a title bar opens over its activity (MainTitleView's profile button). */
	public SettingView(MainTitleView titleView, Context context, int index) {
		// Passes a null MessageCenter, so the handlers are created but not added to any center,
		// and titleView.activity becomes the view's base context.
		this(context, titleView.activity, index, null);
	}

	public void setListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/** Puts the overlay over the whole activity and opens it. */
	public void show() {
		// The getParent() check keeps repeated show() calls from adding this view to the activity
		// twice.
		if (getParent() == null && activity != null) {
			activity.addContentView(this, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Opening only when closed keeps show() from toggling an already open overlay shut.
		if (!visible) {
			toggle();
		}
	}

	/** Closes the overlay, takes it off an activity it was put on, and tells the listener. */
	public void dismiss() {
		// Closes first, so the fade-out starts before the view is taken off.
		close();
		// Removes the view only from the activity's content frame, where show() put it; a view the
		// caller placed elsewhere stays attached.
		if (getParent() instanceof android.view.ViewGroup && activity != null
				&& getParent() == activity.findViewById(android.R.id.content)) {
			((android.view.ViewGroup) getParent()).removeView(this);
		}
		// Runs on every dismiss(), even when the overlay was already closed or not attached.
		if (dismissListener != null) {
			dismissListener.onDismiss(this);
		}
	}

	/**
	 * Same value as isVisible().
	 */
	public boolean isOpen() {
		return visible;
	}

	/**
	 * Does nothing when already closed, so repeated close() calls are harmless.
	 */
	public void close() {
		if (visible) {
			toggle();
		}
	}

	/**
	 * Same as refreshThumbnail().
	 */
	public void refresh() {
		refreshThumbnail();
	}

	/**
	 * Same as setThumbnail().
	 */
	public void setBitmap(Bitmap bitmap) {
		setThumbnail(bitmap);
	}

	/**
	 * Pattern for all the enable/disable methods: set the flag first, make sure the shared Handler
	 * exists, post the matching task to the main thread, then notify. Because notifyListener()
	 * runs synchronously, the listener fires before the posted task runs, but it already sees the
	 * new flag value.
	 */
	public void enableSound() {
		this.sound = true;
		// The Handler is created once, from the activity's main looper, on the first
		// enable/disable call from any method.
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		// The task gets this view and runs later on the main thread, whichever thread called
		// enableSound().
		this.handler.post(new EnableSoundTask(this));
		notifyListener();
	}

	public void disableSound() {
		this.sound = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableSoundTask(this));
		notifyListener();
	}

	public void enableVibrate() {
		this.vibrate = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableVibrateTask(this));
		notifyListener();
	}

	public void disableVibrate() {
		this.vibrate = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableVibrateTask(this));
		notifyListener();
	}

	public void enableNotify() {
		this.notify = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableNotifyTask(this));
		notifyListener();
	}

	public void disableNotify() {
		this.notify = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableNotifyTask(this));
		notifyListener();
	}

	public void enableAutoUpdate() {
		this.autoUpdate = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableAutoUpdateTask(this));
		notifyListener();
	}

	public void disableAutoUpdate() {
		this.autoUpdate = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableAutoUpdateTask(this));
		notifyListener();
	}

	public void enableAutoStart() {
		this.autoStart = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableAutoStartTask(this));
		notifyListener();
	}

	public void disableAutoStart() {
		this.autoStart = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableAutoStartTask(this));
		notifyListener();
	}
	
	/**
	 * The lockScreen pair lists disable before enable; both follow the same pattern as the other
	 * flags.
	 */
	public void disableLockScreen() {
		this.lockScreen = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableLockScreenTask(this));
		notifyListener();
	}

	public void enableLockScreen() {
		this.lockScreen = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableLockScreenTask(this));
		notifyListener();
	}
	
	public void enableDarkMode() {
		this.darkMode = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableDarkModeTask(this));
		notifyListener();
	}

	public void disableDarkMode() {
		this.darkMode = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableDarkModeTask(this));
		notifyListener();
	}

	/**
	 * wifiOnly and dataSaver methods are interleaved, but each touches only its own flag and task.
	 */
	public void enableWifiOnly() {
		this.wifiOnly = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableWifiOnlyTask(this));
		notifyListener();
	}
	
	public void enableDataSaver() {
		this.dataSaver = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableDataSaverTask(this));
		notifyListener();
	}

	public void disableWifiOnly() {
		this.wifiOnly = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableWifiOnlyTask(this));
		notifyListener();
	}
	
	public void disableDataSaver() {
		this.dataSaver = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableDataSaverTask(this));
		notifyListener();
	}

	public void enableNightMode() {
		this.nightMode = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableNightModeTask(this));
		notifyListener();
	}

	public void disableNightMode() {
		this.nightMode = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableNightModeTask(this));
		notifyListener();
	}
	
	public void enableAutoBackup() {
		this.autoBackup = true;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new EnableAutoBackupTask(this));
		notifyListener();
	}

	public void disableAutoBackup() {
		this.autoBackup = false;
		if (this.handler == null && this.activity != null) {
			this.handler = new Handler(this.activity.getMainLooper());
		}
		this.handler.post(new DisableAutoBackupTask(this));
		notifyListener();
	}

	/**
	 * Called by every enable/disable method after the flag changes; does nothing while no listener
	 * is set.
	 */
	public void notifyListener() {
		if (this.listener != null) {
			this.listener.onMsgChanged();
		}
	}

	/**
	 * Adds one for each of the eleven flags that is true, so the result ranges from 0 to 11; for
	 * example, with only sound and darkMode on it returns 2.
	 */
	public int countEnabledOptions() {
		int count = 0;

		if (this.sound) {
			count += 1;
		}

		if (this.vibrate) {
			count += 1;
		}

		if (this.notify) {
			count += 1;
		}

		if (this.autoUpdate) {
			count += 1;
		}

		if (this.autoStart) {
			count += 1;
		}
		
		if (this.darkMode) {
			count += 1;
		}

		if (this.wifiOnly) {
			count += 1;
		}
		
		if (this.dataSaver) {
			count += 1;
		}

		if (this.nightMode) {
			count += 1;
		}

		if (this.autoBackup) {
			count += 1;
		}

		if (this.lockScreen) {
			count += 1;
		}

		return count;
	}

}
