/*
 * Builds one horizontal row of a ranking list from child views sized in proportion to the given
 * width: a rank badge that shows either a bitmap or a number, an avatar-and-name column, a score
 * cell and a second value cell. Layout type 1 also adds a vote button, and setVoteStatus sets how
 * it looks and how it reacts to touch. In the active state, releasing the button sends a
 * "dosupport" GET request through CommonHttp and passes the parsed result to the registered
 * VoteCallBack. setName should run before a vote can be sent, because both the request and the
 * callback use the stored name.
 */
package com.telvitra.battle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.battle.util.CommonHttp;
import com.telvitra.battle.util.CommonHttpUrlParams;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.battle.util.ZLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All children are created in the constructor, and the public setters only fill or restyle them,
 * so every setter depends on the layout branch that built its view.
 */
public class RankingListItemView extends LinearLayout {
	private int rankType;
	private Handler mHandler;
	private Activity mActivity;
	/**
	 * Holds the value from the most recent setName; a vote request sends it as a URL-encoded field
	 * and returns it as the userId of a successful onVoteFinish.
	 */
	private String mUserName;

	private ImageView image;
	private TextView textRank;
	private TextView textName;
	private TextView textScore;
	private TextView textWinstreak;
	private TextView textHandle;
	private ImageView imageName;
	/**
	 * While this is null, vote results are parsed but reported to no one.
	 */
	private VoteCallBack mVoteCallBack = null;

	/**
	 * Implementations receive the server's "result" integer with the stored name on success, or -1
	 * with an empty string when the request fails, returns no data or the JSON cannot be read.
	 */
	public interface VoteCallBack {

		public void onVoteFinish(int result, String userId);

	}
	public void setVoteCallBack(VoteCallBack voteCallBack){
		this.mVoteCallBack = voteCallBack;
	}

	private RankingListItemView(Context context) {
		super(context);
	}

	/** The older ranking screens' row: rank, avatar, name and score, without voting. */
	public RankingListItemView(Context context, int width) {
		// The Context is cast to Activity, so callers must pass an Activity; type 2 picks the
		// layout without a vote button, and the handler is bound to the context's main looper.
		this((Activity) context, width, 2, new Handler(context.getMainLooper()));
	}

	public RankingListItemView(Activity context, int width, int type,
			Handler handler) {
		this(context);
		rankType = type;
		mActivity = context;
		mHandler = handler;
		setGravity(Gravity.CENTER_VERTICAL);

		// Every size is scaled against a 720-wide reference using integer math, e.g. width 1080
		// gives 84*1080/720 = 126 px, and width 1000 gives 84000/720 = 116 px after truncation.
		if (type == 1) {
			// ranking & image
			RelativeLayout layoutRank = new RelativeLayout(context);
			// In this layout the rank box and the name column are narrower than in the other
			// layout, which leaves room for the vote button at the end of the row.
			LayoutParams lpLayoutRank = new LayoutParams(84 * width / 720,
					94 * width / 720);
			lpLayoutRank.leftMargin = 40 * width / 720;
			layoutRank.setLayoutParams(lpLayoutRank);
			addView(layoutRank);

			image = new ImageView(context);
			RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
					72 * width / 720, 55 * width / 720);
			lpImage.addRule(RelativeLayout.CENTER_IN_PARENT);
			image.setLayoutParams(lpImage);
			layoutRank.addView(image);

			textRank = new TextView(context);
			RelativeLayout.LayoutParams lpTextRank = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpTextRank.addRule(RelativeLayout.CENTER_IN_PARENT);
			textRank.setLayoutParams(lpTextRank);
			textRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 720);
			textRank.setTextColor(0xff7d7f81);
			layoutRank.addView(textRank);

			// name
			LinearLayout layoutName = new LinearLayout(context);
			layoutName.setOrientation(LinearLayout.VERTICAL);
			layoutName.setGravity(Gravity.CENTER_HORIZONTAL);
			LayoutParams lpLayoutName = new LayoutParams(160 * width / 720,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lpLayoutName.leftMargin = 24 * width / 720;
			layoutName.setLayoutParams(lpLayoutName);
			addView(layoutName);

			imageName = new ImageView(context);
			LinearLayout.LayoutParams lpImageName = new LinearLayout.LayoutParams(
					76 * width / 720, 76 * width / 720);
			lpImageName.topMargin = 6 * width / 720;
			imageName.setLayoutParams(lpImageName);
			// A default avatar is shown until setImageName replaces it.
			Bitmap bm = CommonUtil.getBitmap(this,
					"/res/raw/icon_default_76.png");
			imageName.setBackgroundDrawable(new BitmapDrawable(bm));
			layoutName.addView(imageName);

			textName = new TextView(context);
			LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpName.topMargin = 2 * width / 720;
			textName.setLayoutParams(lpName);
			textName.setGravity(Gravity.CENTER);
			textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * width / 720);
			textName.setTextColor(0xff7d7f81);
			textName.setSingleLine();
			textName.setEllipsize(TextUtils.TruncateAt.END);
			layoutName.addView(textName);

			// score
			textScore = new TextView(context);
			LayoutParams lpScore = new LayoutParams(100 * width / 720,
					80 * width / 720);
			lpScore.leftMargin = 16 * width / 720;
			textScore.setLayoutParams(lpScore);
			textScore.setGravity(Gravity.CENTER);
			textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * width / 720);
			textScore.setTextColor(0xff7d7f81);
			addView(textScore);

			// winstreak
			textWinstreak = new TextView(context);
			LayoutParams lpWinstreak = new LayoutParams(65 * width / 720,
					80 * width / 720);
			lpWinstreak.leftMargin = 40 * width / 720;
			textWinstreak.setLayoutParams(lpWinstreak);
			textWinstreak.setGravity(Gravity.CENTER);
			textWinstreak
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * width / 720);
			textWinstreak.setTextColor(0xff7d7f81);
			addView(textWinstreak);
			
			//handle
			Bitmap voteBmp = CommonUtil.getBitmap(this,
					"/res/raw/battle_vote.png");
			textHandle = new TextView(context);
			// The button's size comes from the bitmap's own pixel size scaled by width/720, so a
			// 100x50 bitmap at width 1080 becomes 150x75.
			LayoutParams lptextHandle = new LayoutParams(
					voteBmp.getWidth() * width / 720, voteBmp.getHeight()
							* width / 720);
			textHandle.setBackgroundDrawable(new BitmapDrawable(voteBmp));
			lptextHandle.leftMargin = 20 * width / 720;
			textHandle.setLayoutParams(lptextHandle);
			textHandle.setGravity(Gravity.CENTER);
			addView(textHandle);

		} else {
			// ranking & image
			RelativeLayout layoutRank = new RelativeLayout(context);
			LayoutParams lpLayoutRank = new LayoutParams(94 * width / 720,
					94 * width / 720);
			lpLayoutRank.leftMargin = 40 * width / 720;
			layoutRank.setLayoutParams(lpLayoutRank);
			addView(layoutRank);

			image = new ImageView(context);
			RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
					72 * width / 720, 55 * width / 720);
			lpImage.addRule(RelativeLayout.CENTER_IN_PARENT);
			image.setLayoutParams(lpImage);
			layoutRank.addView(image);

			textRank = new TextView(context);
			RelativeLayout.LayoutParams lpTextRank = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpTextRank.addRule(RelativeLayout.CENTER_IN_PARENT);
			textRank.setLayoutParams(lpTextRank);
			textRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * width / 720);
			textRank.setTextColor(0xff7d7f81);
			layoutRank.addView(textRank);

			// name
			LinearLayout layoutName = new LinearLayout(context);
			layoutName.setOrientation(LinearLayout.VERTICAL);
			layoutName.setGravity(Gravity.CENTER_HORIZONTAL);
			LayoutParams lpLayoutName = new LayoutParams(180 * width / 720,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lpLayoutName.leftMargin = 24 * width / 720;
			layoutName.setLayoutParams(lpLayoutName);
			addView(layoutName);

			imageName = new ImageView(context);
			LinearLayout.LayoutParams lpImageName = new LinearLayout.LayoutParams(
					76 * width / 720, 76 * width / 720);
			lpImageName.topMargin = 6 * width / 720;
			imageName.setLayoutParams(lpImageName);
			Bitmap bm = CommonUtil.getBitmap(this,
					"/res/raw/icon_default_76.png");
			imageName.setBackgroundDrawable(new BitmapDrawable(bm));
			layoutName.addView(imageName);

			textName = new TextView(context);
			LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpName.topMargin = 2 * width / 720;
			textName.setLayoutParams(lpName);
			textName.setGravity(Gravity.CENTER);
			textName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * width / 720);
			textName.setTextColor(0xff7d7f81);
			textName.setSingleLine();
			textName.setEllipsize(TextUtils.TruncateAt.END);
			layoutName.addView(textName);

			// score
			textScore = new TextView(context);
			LayoutParams lpScore = new LayoutParams(120 * width / 720,
					80 * width / 720);
			lpScore.leftMargin = 14 * width / 720;
			textScore.setLayoutParams(lpScore);
			textScore.setGravity(Gravity.CENTER);
			textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * width / 720);
			textScore.setTextColor(0xff7d7f81);
			addView(textScore);

			// support
			textWinstreak = new TextView(context);
			LayoutParams lpWinstreak = new LayoutParams(120 * width / 720,
					80 * width / 720);
			lpWinstreak.leftMargin = 48 * width / 720;
			textWinstreak.setLayoutParams(lpWinstreak);
			textWinstreak.setGravity(Gravity.CENTER);
			textWinstreak
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * width / 720);
			textWinstreak.setTextColor(0xff7d7f81);
			addView(textWinstreak);
		}
	}

	/**
	 * The image and the number sit centred in the same box; INVISIBLE rather than GONE keeps the
	 * box size fixed while one of them is hidden.
	 */
	public void setImage(Bitmap bm) {
		image.setVisibility(View.VISIBLE);
		textRank.setVisibility(View.INVISIBLE);
		image.setBackgroundDrawable(new BitmapDrawable(bm));
	}

	public void setTextRank(int rank) {
		textRank.setVisibility(View.VISIBLE);
		image.setVisibility(View.INVISIBLE);
		textRank.setText(rank + "");
	}

	/**
	 * name must not be null, because equals is called on it; when it matches the current user from
	 * ConfigManager, the Chinese word for "me" is shown instead of the name.
	 */
	public void setName(String name) {
		this.mUserName = name;
		if (name.equals(ConfigManager.getUserName())) {
			textName.setText("我");
		} else {
			textName.setText(name);
		}
	}

	public void setScore(String score) {
		textScore.setText(score);
	}

	public void setWinstreak(String winstreak) {
		textWinstreak.setText(winstreak);
	}

	/**
	 * This writes the same TextView as setWinstreak, so whichever of the two is called last
	 * decides what the cell shows.
	 */
	public void setUserSupport(String support) {
		textWinstreak.setText(support);
	}

	public void setItemDrawable(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	// 0为不能支持，1为已经支持
	public void setVoteStatus(int votestatus) {
		if (votestatus == 0) {
			Bitmap voteBmpdisable = CommonUtil.getBitmap(this,
					"/res/raw/battle_vote_disable.png");
			textHandle.setBackgroundDrawable(new BitmapDrawable(voteBmpdisable));
			textHandle.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_UP:
						Toast.makeText(mActivity, "亲今天已经膜拜过啦，明天再来~",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					// Returning true consumes the whole gesture, so this listener keeps getting
					// the events through ACTION_UP.
					return true;
				}

			});
		} else if (votestatus == 1) {
			Bitmap voteBmped = CommonUtil.getBitmap(this,
					"/res/raw/battle_vote_done.png");
			textHandle.setBackgroundDrawable(new BitmapDrawable(voteBmped));
			textHandle.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_UP:
						Toast.makeText(mActivity, "亲今天已经膜拜过啦，明天再来~",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					return true;
				}

			});
		} else if (votestatus == 2) {
			final Bitmap voteBmp = CommonUtil.getBitmap(this,
					"/res/raw/battle_vote.png");
			final Bitmap voteBmpP = CommonUtil.getBitmap(this,
					"/res/raw/battle_vote_p.png");
			final TextView tmpTxt = textHandle;
			textHandle.setBackgroundDrawable(new BitmapDrawable(voteBmp));
			textHandle.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Shows the pressed image while the finger is down; cancel and release
						// both restore the normal image.
						tmpTxt.setBackgroundDrawable(new BitmapDrawable(voteBmpP));
						break;
					case MotionEvent.ACTION_CANCEL:
						tmpTxt.setBackgroundDrawable(new BitmapDrawable(voteBmp));
						break;
					case MotionEvent.ACTION_UP:
						tmpTxt.setBackgroundDrawable(new BitmapDrawable(voteBmp));
						// mUserName is read at release time, not when the listener is installed,
						// so a later setName changes whose vote is sent.
						handleDoSupport(mActivity,mUserName);
						break;
					default:
						break;
					}
					return true;
				}

			});

		}

	}

	/**
	 * The avatar gets rounded corners of radius 10 through CommonUtil before it becomes the
	 * background.
	 */
	public void setImageName(Bitmap bm) {
		imageName.setBackgroundDrawable(new BitmapDrawable(CommonUtil
				.toRoundCorner(bm, 10)));
	}
	
	/**
	 * The request parameters are keyed by numeric ids and hold the client version, channel, token,
	 * action name and current match fields. gameid and battletype are read from
	 * BattleFloatViewMgr.mMatchInfo, which must already be set when the vote is sent.
	 */
	private void handleDoSupport(final Activity activity,String username) {

		CommonHttp http = new CommonHttp(activity);
		CommonHttpUrlParams url_param = new CommonHttpUrlParams();

		url_param.setParams(-2, "0");
		url_param.setParams(0, "3");
		url_param.setParams(3001,
				CommonUtil.getTelviTraVersionCode(activity) + "");
		url_param.setParams(3000,
				CommonUtil.getChannel(activity) + "");

		url_param.setParams(1000,
				ConfigManager.getToken());
		url_param.setParams(1, "dosupport");
		url_param.setParams(4000,
				BattleFloatViewMgr.mMatchInfo.gameid + "");
		
		url_param.setParams(6005, "-1");
		url_param.setParams(5000, "-1");
		url_param.setParams(6006, "-1");
		url_param.setParams(6007, "-1");
		url_param.setParams(6002, "-1");
		url_param.setParams(6008, "1");
		url_param.setParams(1008,
				BattleFloatViewMgr.mMatchInfo.battletype + "");

		// If UTF-8 were unsupported, field 1001 would be left unset and the request would still be
		// sent.
		try {
			url_param.setParams(1001,
					URLEncoder.encode(username, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.handleGet(activity, url_param, null,
				new CommonHttp.CommonHttpCallBack() {
					@Override
					public void OnHttpData(int UrlID,
							CommonHttpUrlParams param, int status, byte[] data) {
						// Only responses for UrlID 0 are handled; any other id returns without
						// calling the callback.
						if (UrlID == 0) {
							if (status == 0
									&& data != null) {
								// The body is decoded with the platform default charset. A missing
								// "result" key throws JSONException and is reported as -1 below.
								String jsonText = new String(data);
								JSONObject json;
								try {
									json = new JSONObject(jsonText);
									ZLog.e("handleStartBattle: " + json.toString());
									int result = json.getInt("result");

									if (mVoteCallBack != null) {
										mVoteCallBack.onVoteFinish(result,mUserName);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									if (mVoteCallBack != null) {
										mVoteCallBack.onVoteFinish(-1,"");
									}
								}

							} else {
								// A non-zero status or a null body is reported as -1 with an empty
								// name.
								if (mVoteCallBack != null) {
									mVoteCallBack.onVoteFinish(-1,"");
								}
							}
						}
					}
				});

	}
}
