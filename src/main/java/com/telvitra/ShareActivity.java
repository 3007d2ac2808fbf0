/*
 * Shows a share dialog whose title, message and positive button are filled from intent extras when
 * the activity is created. onCreate copies the extras into fields first. initViews then inflates
 * the layout, attaches click listeners to buttons 1 through 5 and creates the WeChat API handle.
 * Only after that are the title and message setters called, because they use views and resources
 * assigned in initViews. The share_type extra chooses the message: a login-dependent greeting,
 * saved-money text, a per-game message from updateMessage, or score-dependent text for games 45
 * and 59.
 */
package com.telvitra;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.util.AppManager;
import com.telvitra.util.AppUtils;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.UserSession;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.GameInfo;

public class ShareActivity extends BaseActivity {
	
	private View positiveContainer;
	private Button positiveButton;
	private Button neutralButton;
	private TextView messageView;
	private View rootView;
	private TextView titleView;
	private ImageView fourthIcon;
	private ImageView fifthIcon;
	private View secondView;
	private View thirdView;
	private View fourthView;
	private View fifthView;
	private Resources resources;
	private IWXAPI wxApi;
	/**
	 * Defaults to 1 when the share_type extra is missing. onCreate handles only the values 1 to 4,
	 * and any other value sets no message.
	 */
	int shareType=1;
	String pkgName = "";
	
	int shareTypePlay = 0;
	int gameId = 0;
	int flappyScore = 0;
	int flappyRank;
	String flappyPercent;
	String imagePath;

	/**
	 * Works only after initViews has assigned resources; called earlier, resources is still null.
	 */
	public ShareActivity setPositiveButtonText(int id) {
        return setPositiveButtonText(resources.getString(id));
    }
	
	/**
	 * True only for 2 through 5 inclusive, so 3 gives true and 0 or 6 give false. updateMessage
	 * uses it to show shareString4 as it is.
	 */
	private boolean isThirdShare(int str){
		if(str == 2 || str == 3 || str == 4 || str == 5){
			return true;
		}
		
		return false;
	}
	
	int thirdShareType = 0;
	String shareString1, shareString2, shareString3, shareString5;
	private String shareString4;
	private int shareString6;
	String shareString7;
	/**
	 * For game 45 or 59, a shareTypePlay of 2 selects a score format, and the percent form is used
	 * only when flappyPercent is non-empty. For example, score 120 with percent "87" passes 120
	 * and "87%" to the format.
	 */
	final String buildShareText(int gameId, String path){
		String str = "";
		if(gameId == 45){
			if(shareTypePlay == 2){
				if(! TextUtils.isEmpty(flappyPercent)){
					str = getString(R.string.share_flappy_score_with_percent_format, flappyScore, flappyPercent + "%");
				}else{
					str = getString(R.string.share_flappy_score_format, flappyScore);
				}
			}else{
				str = getString(R.string.share_flappy_content);
			}
		}else if(gameId == 59){
			if(shareTypePlay == 2){
				if(! TextUtils.isEmpty(flappyPercent)){
					str = getString(R.string.war_flappy_score_with_percent_format, flappyScore, flappyPercent + "%");
				}else{
					str = getString(R.string.war_flappy_score_format, flappyScore);
				}
			}else{
				str = getString(R.string.war_flappy_content);
			}
		}else{
			// Tries lookup kinds 1, 7 and 4 in that order and keeps the first non-null result. If
			// all three miss, the method returns an empty string.
			GameInfo gameInfo = AppManager.getInstance().getGameInfo(path, 1);
			if (gameInfo == null) {
				gameInfo = AppManager.getInstance().getGameInfo(path, 7);
			}
			if (gameInfo == null) {
				gameInfo = AppManager.getInstance().getGameInfo(path, 4);
			}
			
			if (gameInfo == null) {
				return "";
			}
			
			// Joins two formatted strings: one takes the game's name, the other the play count
			// stored under its id.
			str = getString(R.string.share_play_content, gameInfo.name) + getString(R.string.share_play_content2, AppManager.getInstance().getPlayCount(gameInfo.id));
		}
		
		return str;
	}

	private void initViews() {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources =  getResources();
		
		// The install check further down calls wxApi directly, so the handle has to be created
		// here first.
		wxApi = WXAPIFactory.createWXAPI(this, DisplayUtils.getWxAppId(), false);
		if (wxApi != null) {
			wxApi.registerApp(DisplayUtils.getWxAppId());
		}
		
		setContentView(R.layout.share_activity);
		rootView = findViewById(R.id.tip_edit_dialog_root);

        titleView = (TextView) findViewById(android.R.id.title);
        positiveContainer = findViewById(R.id.button1_container);
        neutralButton = (Button) findViewById(android.R.id.button3);
        positiveButton = (Button) findViewById(android.R.id.button1);
        positiveButton.setOnClickListener(new PrimaryClickListener(this));
        
        messageView = (TextView) findViewById(android.R.id.message);
        
        secondView = findViewById(R.id.btn_2);
        secondView.setOnClickListener(new SecondClickListener(this));
        
        thirdView = findViewById(R.id.btn_3);
        thirdView.setOnClickListener(new ThirdClickListener(this));
        
        fourthView = findViewById(R.id.btn_4);
        fourthIcon = (ImageView) findViewById(R.id.btn_4_icon);
        fourthView.setOnClickListener(new FourthClickListener(this));
        
        fifthView = findViewById(R.id.btn_5);
        fifthIcon = (ImageView) findViewById(R.id.btn_5_icon);
        
        // When WeChat is installed, the icons from the layout are left as they are.
        if (!isWxAppInstalled()) {
			// Without WeChat, show alternative share icons
			fifthIcon.setImageResource(R.drawable.share_icon_wb);
			fourthIcon.setImageResource(R.drawable.share_icon_qq);
		}
        fifthView.setOnClickListener(new FifthClickListener(this));
	}
	
	/** Update our message */
    private void updateMessage(int gameId, String path) {
    	// For the third-share types, the caller-supplied shareString4 replaces every game-specific
    	// message.
    	if(isThirdShare(thirdShareType)){
    		setMessage(shareString4);
    	}else{
    		if (gameId == 45) {
    			if (shareTypePlay == 2) {
    				// The score shown here comes from AppUtils for the package path, not from the
    				// share_flappy_score extra that buildShareText uses.
    				String str = getString(R.string.share_flappy_score, AppUtils.getFlappyScore(this, path));
    				setMessage(str);

    			} else {
        			String str = getString(R.string.share_flappy_play);
        			setMessage(str);
    			}
    		} else if(gameId == 59) {
    			if (shareTypePlay == 2) {
    				String str = getString(R.string.share_war_score, AppUtils.getWarScore(this, path));
    				setMessage(str);
    			} else {
        			String str = getString(R.string.share_war_play);
        			setMessage(str);
    			}
    		} else {
    			GameInfo gameInfo = AppManager.getInstance().getGameInfo(path, 1);
    			if (gameInfo == null) {
    				gameInfo = AppManager.getInstance().getGameInfo(path, 7);
				}
    			
    			if (gameInfo == null) {
    				gameInfo = AppManager.getInstance().getGameInfo(path, 4);
    			}
    			// If all three lookups fail, the message view is left untouched.
    			if (gameInfo != null) {
    				String str = getString(R.string.share_play_uninstall_content, AppManager.getInstance().getPlayCount(gameInfo.id));
    				setMessage(str);
    			}
    		}
    	}
    }
    
    /**
     * Works only after initViews has created wxApi.
     */
    private boolean isWxAppInstalled() {
        return wxApi.isWXAppInstalled();
	}
    
    public ShareActivity setPositiveButtonText(String text) {
        // Makes the container and the button visible together so the button is never hidden inside
        // a gone parent.
        positiveContainer.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        return this;
    }
    
    /** Sets our message */
    public ShareActivity setMessage(int message) {
        return setMessage(resources.getString(message));
    }
    
    /** Sets our message */
    public ShareActivity setMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        
        messageView.setText(message);
        
        return this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initViews so that the message chosen below sees them.
        // getStringExtra returns null for an absent key, so pkgName can end up null even though it
        // starts as "".
        Intent intent = getIntent();
        if(intent != null){
	        shareType = intent.getIntExtra("share_type", 1);
	        pkgName = intent.getStringExtra("pkg_name");
	        gameId = intent.getIntExtra("share_gameid", 0);
	        shareTypePlay = intent.getIntExtra("share_type_play", 0);
	        flappyScore = intent.getIntExtra("share_flappy_score", 0);
	        flappyPercent = intent.getStringExtra("share_flappy_percent");
	        imagePath = intent.getStringExtra("share_image_path");
	        flappyRank = intent.getIntExtra("share_flappy_rank", 0);
	        thirdShareType = intent.getIntExtra("thirdshare_type", 0);
	        shareString1 = intent.getStringExtra("share_string1");
	        shareString5 = intent.getStringExtra("share_string5");
	        shareString2 = intent.getStringExtra("share_string2");
	        shareString3 = intent.getStringExtra("share_string3");
	        shareString4 = intent.getStringExtra("share_string4");
	        shareString6 = intent.getIntExtra("share_string6", 0);
	        shareString7 = intent.getStringExtra("share_string7");
	        
        }
        // Must come before setTitle and setMessage, which both use views found in initViews.
        initViews();
		setTitle(R.string.share_dialog_title);
        if (1 == shareType) {
        	// The nickname has to be present to fill the format; otherwise the default text is
        	// used.
        	if (UserSession.isLogin() && UserSession.getNickName() != null) {
        		setMessage(getResources().getString(R.string.share_dialog_text, UserSession.getNickName()));
			} else {
				setMessage(R.string.share_dialog_text_default);
			}
        	StatsUtils.onEvent("share");
		} else if (2 == shareType) {
			setMessage(getString(R.string.save_money_share, UserSession.getSavedMoney()));
			StatsUtils.onEvent("savemoney_share_dlg");
		}
		else if (3 == shareType){
			updateMessage(gameId, pkgName);
			
			StatsUtils.onEvent("launch_game_share_clk");
			// The share count goes up only for type 3 dialogs.
			UserSession.addShareCount();
		}else if(4 == shareType){
			// For type 4, a score of 0 selects the play text and any other score selects the score
			// text. Game ids other than 45 and 59 set no message.
			if(gameId == 45){
				if(flappyScore == 0){
					setMessage(R.string.flappy_play_share);
				}else{
					setMessage(R.string.flappy_score_share);
				}
			}else if(gameId == 59){
				if(flappyScore == 0){
					setMessage(R.string.war_flappy_play);
				}else{
					setMessage(R.string.war_flappy_score_share);
				}
			}
		}
        // The show-off label is applied for every share type, including types that set no message.
        setPositiveButtonText(R.string.share_show_off);
    }
    
    /** Shows the title in the title view */
    @Override
    public void setTitle(CharSequence title) {
        // Activity.setTitle(int) resolves the string and calls this override, so the call in
        // onCreate ends up here. That call must follow initViews, or titleView is still null.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }
}
