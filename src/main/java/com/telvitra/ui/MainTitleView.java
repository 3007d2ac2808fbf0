/*
 * Builds a title bar by inflating the main_title layout into this RelativeLayout and resizing each
 * child from design sizes passed through DisplayUtils. Taps on the content area and the setting
 * button both reach the setting listener, and a tap on the search box reaches the search listener.
 * A tap on the profile area opens or closes a SettingView kept in the settingView field. init must
 * run before showSearchBar, whose posted animation loads from the stored activity; init also wires
 * a MessageCenter receiver that refreshes avatar, name and level for the logged-in user. Several
 * methods post view changes through mainHandler so they run on the main looper.
 */
package com.telvitra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telvitra.R;
import com.telvitra.msg.MessageCenter;
import com.telvitra.util.DisplayUtils;

public class MainTitleView extends RelativeLayout {
	/**
	 * Shared by the content-area and setting-button click handlers; while null, both taps do
	 * nothing.
	 */
	MainTitleView$OnSettingClickListener settingClickListener = null;
	/**
	 * Read only by the search box click handler; null makes the tap a no-op.
	 */
	MainTitleView$OnSearchClickListener searchClickListener = null;
	
	ImageView badgeImage;
	private TextView hintText;
	private ImageView avatarImage;
	private ImageView levelImage;
	private TextView nameText;
	private TextView infoText;
	private TextView subtitleText;
	
	private RelativeLayout userInfoLayout;
	private TextView mainTitleText;
	private RelativeLayout rightLayout;
	private ImageView settingButton;
	private RelativeLayout searchLayout;
	private RelativeLayout profileLayout;
	private RelativeLayout moreLayout;
	private EditText searchEditText;
	
	/**
	 * Bound to the main looper in the constructor; showSearchBar and hideSearchBar rebuild it from
	 * the activity only if it is null.
	 */
	Handler mainHandler = null;
	Activity activity;
	private Context appContext;
	
	private InputMethodManager inputMethodManager = null;
	private boolean isEditing = false;
	/**
	 * Set synchronously by showSearchBar (true) and hideSearchBar (false), before their posted
	 * work runs.
	 */
	boolean isAnimating = false;
	
	private int sourceId;
	
	/**
	 * Created by init; it only reaches messages if init was given a non-null source to register
	 * with.
	 */
	MessageCenter messageReceiver;
	
	/**
	 * Non-null while a popup opened from the profile tap or handed in through setSettingView is
	 * tracked; each dismiss listener installed here resets it to null so the next profile tap
	 * builds a new one.
	 */
	SettingView settingView = null;
	
	public MainTitleView(Context context) {
		this(context, null);
	}
	
	public MainTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored before initView because the profile click handler built there passes it to
		// SettingView.
		this.appContext = context;
		// Runnables posted here run on the UI thread whatever thread calls the posting method.
		mainHandler = new Handler(context.getMainLooper());
		inputMethodManager = (InputMethodManager)context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		
		initView(context);
	}
	
	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// Inflating with a null root drops the layout_ attributes of the XML root, so explicit
		// params are set right after addView.
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.main_title, null);
		addView(rootView);
		
		// Full width, with a height from design value 94, the same height used for the setting
		// button and profile area.
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtils.scaleSize(context, 94)));
		
		RelativeLayout contentLayout = (RelativeLayout)rootView.findViewById(
				R.id.container);
		// The cast assumes the container's parent in the layout is a RelativeLayout; any other
		// parent type throws ClassCastException here.
		RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams)contentLayout
				.getLayoutParams();
		contentLayoutParams.width = DisplayUtils.scaleSize(context, 500);
		contentLayoutParams.height = DisplayUtils.scaleSize(context, 68);
		contentLayoutParams.leftMargin = DisplayUtils.scaleSize(context, 23);
		contentLayout.setLayoutParams(contentLayoutParams);
		
		// The whole content area acts as a second setting button, sharing the same listener.
		contentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingClickListener != null) {
					settingClickListener.onSettingClick();
				}
			}
			
		});
		
		avatarImage = (ImageView)rootView.findViewById(
				R.id.avatar);
		RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams)avatarImage
				.getLayoutParams();
		avatarLayoutParams.width = DisplayUtils.scaleSize(context, 68);
		avatarLayoutParams.height = DisplayUtils.scaleSize(context, 68);
		avatarLayoutParams.rightMargin = DisplayUtils.scaleSize(context, 10);
		avatarImage.setLayoutParams(avatarLayoutParams);
		
		userInfoLayout = (RelativeLayout)rootView.findViewById(
				R.id.user_info);
		RelativeLayout.LayoutParams userInfoLayoutParams = (RelativeLayout.LayoutParams)userInfoLayout
				.getLayoutParams();
		// Params are reapplied unchanged here; alignContentTop and alignContentCenter later
		// replace them with fresh ones.
		userInfoLayout.setLayoutParams(userInfoLayoutParams);
		
		infoText = (TextView)rootView.findViewById(
				R.id.info);
		RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams)infoText
				.getLayoutParams();
		infoLayoutParams.rightMargin = DisplayUtils.scaleSize(context, 10);
		infoText.setLayoutParams(infoLayoutParams);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 22));
		infoText.setPadding(DisplayUtils.scaleSize(context, 3), 0, DisplayUtils.scaleSize(context, 3), 0);
		
		subtitleText = (TextView)rootView.findViewById(
				R.id.subtitle);
		RelativeLayout.LayoutParams subtitleLayoutParams = (RelativeLayout.LayoutParams)subtitleText
				.getLayoutParams();
		subtitleText.setLayoutParams(subtitleLayoutParams);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 26));
		
		levelImage = (ImageView)rootView.findViewById(R.id.level);
		RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams)levelImage.getLayoutParams();
		levelParams.width = DisplayUtils.scaleSize(getContext(), 81);
		levelParams.height = DisplayUtils.scaleSize(getContext(), 30);
		levelParams.leftMargin = DisplayUtils.scaleSize(getContext(), 10);
		levelImage.setLayoutParams(levelParams);
		
		nameText = (TextView)rootView.findViewById(R.id.name);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 22));
		
		badgeImage = (ImageView)rootView.findViewById(R.id.badge);
		RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams)badgeImage.getLayoutParams();
		badgeParams.width = DisplayUtils.scaleSize(context, 16);
		badgeParams.height = DisplayUtils.scaleSize(context, 16);
		// A negative right margin lets the badge reach 12 scaled units past its right bound, so it
		// overlaps whatever sits beside it.
		badgeParams.rightMargin = -DisplayUtils.scaleSize(context, 12);
		badgeImage.setLayoutParams(badgeParams);
		
		mainTitleText = (TextView)rootView.findViewById(
				R.id.title);
		mainTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 40));
		
		rightLayout = (RelativeLayout)rootView.findViewById(
				R.id.right_layout);
		RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams)rightLayout
				.getLayoutParams();
		// Pins the right-hand group to the right edge of its parent.
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLayout.setLayoutParams(rightLayoutParams);
		
		settingButton = (ImageView)rootView.findViewById(R.id.setting);
		RelativeLayout.LayoutParams settingLayoutParams = (RelativeLayout.LayoutParams)settingButton
				.getLayoutParams();
		settingLayoutParams.width = DisplayUtils.scaleSize(context, 94);
		settingLayoutParams.height = DisplayUtils.scaleSize(context, 94);
		settingButton.setLayoutParams(settingLayoutParams);
		settingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingClickListener != null) {
					settingClickListener.onSettingClick();
				}
			}
			
		});
		
		hintText = (TextView)rootView.findViewById(
				R.id.hint_text);
		RelativeLayout.LayoutParams hintTextParms = (RelativeLayout.LayoutParams)hintText
				.getLayoutParams();
		hintTextParms.width = DisplayUtils.scaleSize(context, 27);
		hintTextParms.height = DisplayUtils.scaleSize(context, 27);
		hintTextParms.topMargin = DisplayUtils.scaleSize(context, 16);
		hintText.setLayoutParams(hintTextParms);
		// Horizontal padding only; the fixed 27 by 27 size leaves little room, so long hint
		// strings will be clipped.
		hintText.setPadding(DisplayUtils.scaleSize(context, 5), 0, DisplayUtils.scaleSize(context, 5), 0);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 22));
		
		searchLayout = (RelativeLayout)rootView.findViewById(
				R.id.search_container);
		RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams)searchLayout
				.getLayoutParams();
		searchLayoutParams.width = DisplayUtils.scaleSize(context, 476);
		searchLayout.setLayoutParams(searchLayoutParams);
		
		profileLayout = (RelativeLayout)rootView
				.findViewById(R.id.profile_layout);
		// Inside a RelativeLayout subclass the inherited name LayoutParams means
		// RelativeLayout.LayoutParams, so this cast matches the others.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) profileLayout
				.getLayoutParams();
		layoutParams.width = DisplayUtils.scaleSize(context, 66);
		layoutParams.height = DisplayUtils.scaleSize(context, 94);
		layoutParams.rightMargin = DisplayUtils.scaleSize(context, 20);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		profileLayout.setLayoutParams(layoutParams);
		
		ImageView profileImage = (ImageView) rootView
				.findViewById(R.id.profile);
		RelativeLayout.LayoutParams profileImageLayoutParams = (LayoutParams) profileImage
				.getLayoutParams();
		profileImageLayoutParams.width = DisplayUtils.scaleSize(context, 46);
		profileImageLayoutParams.height = DisplayUtils.scaleSize(context, 94);
		// The image is 46 wide inside a 66-wide parent, and right alignment leaves the 20-unit gap
		// on its left.
		profileImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		profileImage.setLayoutParams(profileImageLayoutParams);

		moreLayout = (RelativeLayout) rootView.findViewById(
				R.id.more_layout);
		
		searchEditText = (EditText)rootView.findViewById(
				R.id.search_edit);
		RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams)searchEditText
				.getLayoutParams();
		editTextParams.height = DisplayUtils.scaleSize(context, 68);
		editTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		searchEditText.setLayoutParams(editTextParams);
		searchEditText.setPadding(DisplayUtils.scaleSize(context, 15),
				0, DisplayUtils.scaleSize(context, 15), 0);
		searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleTextSize(context, 30));
		// A tap on the search box opens the page's search overlay.
		searchEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchClickListener != null) {
					searchClickListener.onSearchClick();
				}
			}
		});
		
		// Acts as a toggle: the first tap creates and shows a popup, and a tap while one is
		// tracked dismisses it.
		profileLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (settingView == null) {
					settingView = new SettingView(MainTitleView.this, appContext, 0);
					// Clearing the field on dismiss keeps it in step with the popup however it
					// closes, so the toggle does not try to dismiss a closed popup.
					settingView.setListener(new SettingView.OnDismissListener() {

						@Override
						public void onDismiss(SettingView settingView) {
							MainTitleView.this.settingView = null;
						}
						
					});
					settingView.show();
				} else {
					settingView.dismiss();
				}
			}
		});
	}
	
	/**
	 * A null bitmap leaves the current background, so a missing avatar keeps whatever was shown
	 * before.
	 */
	private void setAvatar(Bitmap bitmap) {
		if (bitmap != null) {
			avatarImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
	
	final void setSubtitle(String subtitleString) {
		subtitleText.setText(subtitleString);
	}
	
	final void setName(String nameString) {
		nameText.setText(nameString);
	}
	
	final void setInfo(String infoString) {
		infoText.setText(infoString);
	}
	
	final void setDefaultAvatar() {
		avatarImage.setBackgroundResource(R.drawable.title_avatar);
	}
	
	/**
	 * Counterpart of hideInfo; called by setNameAndInfo so new info text is always shown.
	 */
	private void showInfo() {
		infoText.setVisibility(VISIBLE);
	}
	
	final void hideInfo() {
		infoText.setVisibility(GONE);
	}
	
	final void hideLevel() {
		levelImage.setVisibility(GONE);
	}
	
	/**
	 * Fresh params replace the old ones entirely, dropping any earlier rules and margins; only
	 * RIGHT_OF avatar is kept to hold the horizontal position.
	 */
	final void alignContentTop() {
		RelativeLayout.LayoutParams userInfoLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userInfoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		userInfoLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
		userInfoLayout.setLayoutParams(userInfoLayoutParams);
	}
	
	/**
	 * Same as alignContentTop but centred vertically; the two are meant to be used in alternation.
	 */
	final void alignContentCenter() {
		RelativeLayout.LayoutParams userInfoLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userInfoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		userInfoLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
		userInfoLayout.setLayoutParams(userInfoLayoutParams);
	}
	
	/**
	 * requestLayout is posted so the call is safe from any thread and runs on the main looper.
	 */
	final void postLayoutUpdate() {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				requestLayout();
			}
		});
	}
	
	/**
	 * Switches the bar from the plain title to user info plus the right-hand group, on the main
	 * looper.
	 */
	final void postStatusUpdate() {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				userInfoLayout.setVisibility(VISIBLE);
				mainTitleText.setVisibility(GONE);
				rightLayout.setVisibility(VISIBLE);
			}
		});
	}
	
	/**
	 * Same switch as postStatusUpdate without the user info, applied directly, so the caller must
	 * be on the main thread.
	 */
	public void showRightLayout() {
		mainTitleText.setVisibility(GONE);
		rightLayout.setVisibility(VISIBLE);
	}
	
	/**
	 * Level 1 and 2 map to white and green, 3 to 9 map to vip1 to vip7 (level n gives vip n minus
	 * 2, so 5 gives vip3), 10 maps to vip0, and any other value, including 0 or negatives, falls
	 * back to white.
	 */
	public void setLevelIcon(int level) {
		switch (level) 
		{
		case 1:
			levelImage.setBackgroundResource(R.drawable.white_level); break;
		case 2:
			levelImage.setBackgroundResource(R.drawable.green_level); break;
		case 3:
			levelImage.setBackgroundResource(R.drawable.vip1); break;
		case 4:
			levelImage.setBackgroundResource(R.drawable.vip2); break;
		case 5:
			levelImage.setBackgroundResource(R.drawable.vip3); break;
		case 6:
			levelImage.setBackgroundResource(R.drawable.vip4); break;
		case 7:
			levelImage.setBackgroundResource(R.drawable.vip5); break;
		case 8:
			levelImage.setBackgroundResource(R.drawable.vip6); break;
		case 9:
			levelImage.setBackgroundResource(R.drawable.vip7); break;
		case 10:
			levelImage.setBackgroundResource(R.drawable.vip0); break;
		default:
			levelImage.setBackgroundResource(R.drawable.white_level); break;
		}
		// Always made visible at the end, which undoes an earlier hideLevel.
		levelImage.setVisibility(VISIBLE);
	}
	
	/**
	 * The int argument is only stored; a null messageSource leaves the receiver unregistered, so
	 * profile updates never arrive.
	 */
	public void init(Activity activity, int i, MessageCenter messageSource) {
		this.activity = activity;
		sourceId = i;
		messageReceiver = new MessageCenter(activity, 1050000) {

			@Override
			protected void onAddProfile(UserProfile profile) {
				// Profiles for other users are ignored; only the logged-in user's own profile
				// updates the bar.
				if (profile != null && profile.getUserId() == GlobalInfo.loginInfo.userId) {
					setAvatar(profile.getAvatarJpeg());
					setName(profile.getName());
					
					// Experience is turned into a level by DisplayUtils.getGameLevel and then
					// mapped to an icon by setLevelIcon.
					setLevelIcon(
							DisplayUtils.getGameLevel(profile.getGameExperience()));
				}
			}
			
		};
		
		messageReceiver.setMode(1);
		if (messageSource != null) {
			messageSource.register(messageReceiver);
		}
	}
	
	public void setOnSearchClickListener(MainTitleView$OnSearchClickListener listener) {
		searchClickListener = listener;
	}
	
	public void setOnSettingClickListener(MainTitleView$OnSettingClickListener listener) {
		settingClickListener = listener;
	}
	
	/**
	 * Lets a popup opened elsewhere be closed by the profile toggle; passing null just clears the
	 * field without a listener.
	 */
	public void setSettingView(SettingView settingView) {
		this.settingView = settingView;
		if (this.settingView != null) {
			this.settingView.setListener(new SettingView.OnDismissListener() {

				@Override
				public void onDismiss(SettingView settingView) {
					MainTitleView.this.settingView = null;
				}
				
			});
		}
	}
	
	public void setHintText(String hintStr) {
		// Null or empty input returns early and leaves the previous hint text and its visibility
		// unchanged; use clearHintText to remove a hint.
		if (TextUtils.isEmpty(hintStr) || hintText == null) {
			return;
		}
		hintText.setVisibility(VISIBLE);
		hintText.setText(hintStr);
	}
	
	/**
	 * Besides setting both texts, this makes the info view visible again after hideInfo.
	 */
	public void setNameAndInfo(String name, String info) {
		setName(name);
		setInfo(info);
		showInfo();
	}
	
	/**
	 * userInfoLayout is left as it is; only the plain title, right group and search bar are
	 * hidden.
	 */
	public void hideAllTitles() {
		mainTitleText.setVisibility(GONE);
		rightLayout.setVisibility(GONE);
		searchLayout.setVisibility(GONE);
	}
	
	/**
	 * The flag is set at once, but the view work is posted, so it may run after this method
	 * returns.
	 */
	public void showSearchBar() {
		isAnimating = true;
		if (mainHandler == null) {
			mainHandler = new Handler(activity.getMainLooper());
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (hintText != null) {
					// The hint is hidden while the search bar is shown and is not restored by
					// hideSearchBar.
					hintText.setVisibility(GONE);
				}
				
				// The animation loads from the activity stored by init, so calling this before
				// init fails on the main thread.
				Animation animation = AnimationUtils.loadAnimation(activity,
						R.anim.search_container_show);
				searchLayout.startAnimation(animation);
				searchLayout.setVisibility(VISIBLE);
			}
			
		});
	}
	
	/**
	 * Unlike showSearchBar, the bar is hidden with no animation.
	 */
	public void hideSearchBar() {
		isAnimating = false;
		if (mainHandler == null) {
			mainHandler = new Handler(activity.getMainLooper());
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				searchLayout.setVisibility(GONE);
			}
			
		});
	}
	
	/**
	 * Clears both text and visibility, which setHintText cannot do because it ignores empty input.
	 */
	public void clearHintText() {
		if (hintText != null) {
			hintText.setVisibility(GONE);
			hintText.setText("");
		}
	}
	
	/**
	 * Shows the bar directly with no animation and no posting, so the caller must be on the main
	 * thread.
	 */
	public void showSearchLayout() {
		searchLayout.setVisibility(VISIBLE);
	}
	
	/** Redraws the user data of the title bar. */
	public void refresh() {
		loadUserData();
	}

	/**
	 * Only the avatar is refreshed here; name and level change only through the receiver set up by
	 * init.
	 */
	public void loadUserData() {
		DisplayUtils.execute(
				new Runnable() {

					@Override
					public void run() {
						// The avatar is read from GlobalInfo when the runnable runs, and a null
						// avatar keeps the current image.
						setAvatar(GlobalInfo.loginInfo.avatar);
					}
					
				});
	}
}
