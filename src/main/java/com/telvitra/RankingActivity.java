/*
 * Shows a game's ranking list for the logged-in user and lets them share a snapshot of it. The
 * game id, name and score come from the intent. If the user is logged out, the login flow starts
 * and `pendingLogin` makes onResume load the rankings once the user is back and logged in.
 * Requests go through `CommonHttp` with numeric keys, and answers arrive in the ranking callbacks.
 * Most sizes are scaled from a 720-pixel design width against the screen width, and the avatar is
 * read from disk or downloaded on each resume.
 */
package com.telvitra;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.manager.LoginManager;
import com.telvitra.thread.AvatarDownloadTask;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.FileUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;
import com.telvitra.util.StatsUtils;
import com.telvitra.util.ToastUtils;
import com.telvitra.util.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RankingActivity extends BaseActivity implements View.OnClickListener{ 
	Handler handler = new Handler();
	private LinearLayout contentLayout;
	private TextView loginButton;
	ImageView avatarView;
	RelativeLayout emptyLayout;
	RelativeLayout loginPromptLayout;
	int screenWidth;
	private BroadcastReceiver avatarReceiver;
	int rank;
	TextView scoreLabel;
	TextView rankLabel;
	TextView nameLabel;
	String percent;
	int rankCount;
	String gameName;
	private int gameId;
	private int gameScore;
	RankingAdapter adapter;
	private ImageView rankBadge;
	/**
	 * Set when a login was started from here, and cleared in onResume once the session is logged
	 * in.
	 */
	boolean pendingLogin = false;
	
	public boolean saveRankingImage(){//保存排名截图
		// Needs a laid-out view with a positive size. The view is laid out at its own size before
		// the drawing cache is read.
		if(contentLayout!=null && contentLayout.getWidth()>0 && contentLayout.getHeight()>0){
			contentLayout.layout(0, 0, contentLayout.getWidth(), contentLayout.getHeight());
			contentLayout.setDrawingCacheEnabled(true);
			Bitmap cache = contentLayout.getDrawingCache();
			if (cache!=null) {  
				// Copies the cache into a bitmap of its own before the cache is recycled and
				// turned off.
				Bitmap bitmap = Bitmap.createBitmap(cache,0,0,cache.getWidth(), cache.getHeight());  
				cache.recycle();
				contentLayout.setDrawingCacheEnabled(false);
				// The fixed file name is overwritten each time. onClick rebuilds the same path to
				// hand it to sharing.
				final File file = new File(FileUtils.getRootDir()+"/RankingPrint.png");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					bitmap.recycle();
					// True is returned only after the PNG is written at quality 100. A missing
					// cache, a zero size or `FileNotFoundException` all end in false; only the
					// first two show a toast.
					return true;
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				ToastUtils.makeText(this, getResources().getString(R.string.screen_share_fail), Toast.LENGTH_SHORT).show();
			}
		}else{
			ToastUtils.makeText(this, getResources().getString(R.string.screen_share_fail), Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	public void loadRankings() {
		CommonHttp commonHttp = new CommonHttp();
		RequestParams requestParams = null;
		
		try {
			requestParams = new RequestParams();
			// This request differs from `loadGlobalRankings` only in the -2 value ("0" against
			// "15") and the extra 4001 and 4002 entries. The user id is URL-encoded as UTF-8.
			requestParams.put(-2, "0");
			requestParams.put(1001, URLEncoder.encode(UserSession.getUserId(), "UTF-8"));
			requestParams.put(1002, "-1");
			requestParams.put(1000, UserSession.getToken());
			requestParams.put(4000, "" + gameId);
			requestParams.put(4001, gameName);
			requestParams.put(4002, "" + AppUtils.getGameSource(this, gameName));
			commonHttp.request(requestParams, null, new RankingsCallback(this));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not expected. If it ran, no request
			// would be sent.
			e.printStackTrace();
		}
	}

	public void loadGlobalRankings(){
		CommonHttp commonHttp = new CommonHttp();
		RequestParams requestParams = null;
		
		try {
			requestParams = new RequestParams();
			requestParams.put(-2, "15");
			requestParams.put(1001, URLEncoder.encode(UserSession.getUserId(), "UTF-8"));
			requestParams.put(1002, "-1");
			requestParams.put(1000, UserSession.getToken());
			requestParams.put(4000, "" + gameId);
			
			commonHttp.request(requestParams, null, new GlobalRankingsCallback(RankingActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnLeft:
			onBackPressed();
			break;
		case R.id.share_rank_btn: 
			StatsUtils.countEvent("flappybird_rank_share_clk");
			// ShareActivity is opened only when the snapshot was saved. It gets the image path
			// plus the current rank, percent and score.
			if(saveRankingImage()){
				String urlStr = FileUtils.getRootDir()+"/RankingPrint.png";
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("share_type", 4);
                intent.putExtra("share_gameid", gameId);
				intent.putExtra("share_image_path", urlStr);
                intent.putExtra("share_flappy_rank", rank);
                intent.putExtra("share_flappy_percent", percent);
                intent.putExtra("share_flappy_score", gameScore);
                startActivity(intent);
			}
			break;
		case R.id.login_button: 
			// Without network the tap does nothing. Logged out, it starts the login and marks
			// `pendingLogin`; logged in, it reloads the rankings.
			if(AppUtils.isNetworkAvailable(this)){
				if(!UserSession.isLoggedIn()){
					pendingLogin = true;
					LoginManager.getInstance().handleEntranceAction(2, 0);	
				}else{
					loadRankings();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		// Sizes below use screenWidth × design / 720 with integer division. On a 1080-pixel screen
		// the 36 text becomes 54 px and 30 becomes 45 px; on a 480-pixel screen 36 becomes 24 px.
		screenWidth = TelviTra.getInstance().getScreenWidth();
		
		Intent intent = getIntent();
		
		if(intent != null){
			gameId = intent.getIntExtra("gameid", 0);
			gameName = intent.getStringExtra("gamename");
			gameScore = intent.getIntExtra("gamescore", 0);
			Logger.debug("gameId: " + gameId + "gameName: " + gameName + "gameScore: " + gameScore);
		}
		StatsUtils.countEvent("flappybird_rank_clk");
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_rank_layout);
		loginPromptLayout = (RelativeLayout) findViewById(R.id.ranking_login_prompt_layout);
		RelativeLayout left = (RelativeLayout) findViewById(R.id.ibtnLeft);
		
		left.setOnClickListener(this);
		if(!AppUtils.isNetworkAvailable(this)){
			// With no network, the empty layout is hidden and the login prompt layout is shown
			// instead. No request is made.
			emptyLayout.setVisibility(View.INVISIBLE);
			loginPromptLayout.setVisibility(View.VISIBLE);
		}else {
			if(!UserSession.isLoggedIn()){//用户未登录
				// `pendingLogin` lets onResume load the rankings after the login flow returns with
				// a session.
				pendingLogin = true;
				LoginManager.getInstance().handleEntranceAction(2, 0);
			}else if(UserSession.isLoggedIn()){
				loadRankings();
			}
		}
		
		ListView listView = (ListView) findViewById(R.id.rank_listView);
		adapter = new RankingAdapter(this, RankingActivity.this);
		listView.setAdapter(adapter);
		TextView share = (TextView) findViewById(R.id.share_rank_btn);
		share.setOnClickListener(this);
		share.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 36 / 720);
		nameLabel = (TextView) findViewById(R.id.nameLabel);
		rankLabel = (TextView) findViewById(R.id.rankLabel);
		scoreLabel = (TextView) findViewById(R.id.scoreLabel);
		nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 720);
		rankLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 720);
		scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 720);
		
		TextView label1 = (TextView) findViewById(R.id.rankLabel1);
		TextView label2 = (TextView) findViewById(R.id.rankLabel2);
		TextView label3 = (TextView) findViewById(R.id.rankLabel3);
		// The three header labels are placed by fixed design margins (50, 150, 180) and only the
		// first gets a fixed width (72).
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams( screenWidth * 72 / 720, LinearLayout.LayoutParams.WRAP_CONTENT);
		param1.leftMargin = screenWidth * 50 / 720;
		label1.setLayoutParams(param1);
		label1.setGravity(Gravity.CENTER);
		label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 720);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param2.leftMargin = screenWidth * 150 / 720;
		label2.setLayoutParams(param2);
		label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 720);
		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param3.leftMargin = screenWidth * 180 / 720;
		label3.setLayoutParams(param3);
		label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 30 / 720);
		
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		loginButton = (TextView) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		avatarReceiver = new AvatarReceiver(this);
		// The receiver is registered for the avatar-done action and unregistered in onDestroy.
		registerReceiver(avatarReceiver, new IntentFilter("GET_AVATAR_SIZE_0_DONE_ACTION"));

		avatarView = (ImageView) findViewById(R.id.avatar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth * 76 / 720, screenWidth * 76 / 720);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		avatarView.setLayoutParams(params);
		
		rankBadge = (ImageView) findViewById(R.id.rank_title);
		// Only game ids 45 and 59 get a title badge; any other game gets none.
		if (gameId == 45) {
			rankBadge.setBackgroundResource(R.drawable.rank_flappy_title);
		}else if(gameId == 59){
			rankBadge.setBackgroundResource(R.drawable.rank_fly_title);
		}
	}
	
	@Override
	protected void onDestroy() {
		alive = false;
		// The receiver registered in onCreate is removed here, before the base class tears down.
		unregisterReceiver(avatarReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag first makes the post-login load happen once. While the user stays
		// logged out, the flag stays set for later resumes.
		if(pendingLogin && UserSession.isLoggedIn()){
			pendingLogin = false;
			loadRankings();
		}
		if(UserSession.isLoggedIn()){
			// The avatar file is `<avatarDir>/<userId>_size_0`, shown with rounded corners of
			// radius 10. If it is missing and there is network, a download is started, and
			// `AvatarReceiver` handles the avatar-done broadcast.
			String sourcePath = FileUtils.getAvatarDir()+"/"+UserSession.getUserId()+"_size_0";
			Bitmap sourceBmp = FileUtils.loadBitmap(sourcePath, true);
			if(sourceBmp != null){
				avatarView.setBackgroundDrawable(new BitmapDrawable(FileUtils.toRoundBitmap(sourceBmp,10)));
			}else{
				if(AppUtils.isNetworkAvailable(RankingActivity.this)){
					String uid = UserSession.getUserId();
					String token = UserSession.getToken();
					AvatarDownloadTask task = new AvatarDownloadTask(RankingActivity.this,token,uid,2);
					task.download();
				}
			}
		}else{
            // Logged-out users get the default avatar icon.
            avatarView.setBackgroundResource(R.drawable.avatar_icon);
        }
		
		
	}
}
