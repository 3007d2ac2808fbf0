/*
 * Placeholder view for when the friend list is empty or unavailable: a message footer, a retry
 * button, and the user's nickname and avatar read from FriendManager. Its constructor joins the
 * shared message tree in the same way as the friend-list view, but with a NoFriendMsgHandler.
 * Badge changes are posted to a main-looper handler, onUpdate switches to the friend list once a
 * user is logged in, and attaching fills in the nickname and avatar.
 */
package com.telvitra.friends;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.msg.MessageCenter;
import com.telvitra.ui.MyFriendView;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.UserSession;

public class MyNoFriendView extends FriendBaseView {

	Context context;

	/** global components */
	RelativeLayout messageLayout;
	TextView badgeText;
	private MessageCenter msgListener;

	/** body */
	private ImageView iconImage = null;
	ImageView avatarImage;
	private TextView nicknameText;
	private TextView retryButton;

	Handler handler = null;
	/**
	 * Records the latest show or clear request, set or cleared before the guard in each method.
	 */
	private boolean tipShown;

	/**
	 * The msgListener parameter is the message hub. The field with the same name holds this view's
	 * own handler, which is registered with that hub and with messageTask, as the messages fetched
	 * for that node reach only its own children.
	 */
	public MyNoFriendView(final Context context, final MyFriendView friendView,MessageCenter msgListener) {
		super(context);
		this.context = context;
		this.friendView = friendView;

		handler = new Handler(this.context.getMainLooper());

		messageTask = new MessageCenter(this.context,1150400);
		if(msgListener != null){
			msgListener.addHandler(messageTask);
		}
		this.msgListener = new NoFriendMsgHandler(this,this.context,1150401);
		this.msgListener.setMode(1);
		if(msgListener != null){
			msgListener.addHandler(this.msgListener);
		}
		messageTask.addHandler(this.msgListener);
		
		initView(context);
	}

	/**
	 * Clears the tip flag and posts NoFriendHideTipRunnable; no friend data is requested here.
	 */
	final void loadFriends() {
		tipShown = false;

		if (badgeText == null || messageLayout == null) {
			return;
		}

		if (handler == null) {
			handler = new Handler(this.context.getMainLooper());
		}

		handler.post(new NoFriendHideTipRunnable(this));
	}

	private void initView(Context context) {

		RelativeLayout.LayoutParams params;
		// Inflation must come before the lookups below; each child's layout params are then scaled
		// through DisplayUtils before being set back on it.
		LayoutInflater.from(context).inflate(R.layout.no_friend_view, this);

		messageLayout = (RelativeLayout) findViewById(R.id.fl_layout_msg);
		params = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
		params.width = DisplayUtils.scale(context, 119);
		params.height = DisplayUtils.scale(context, 68);
		params.leftMargin = DisplayUtils.scale(context, 30);
		params.bottomMargin = DisplayUtils.scale(context, 50);
		messageLayout.setLayoutParams(params);
		messageLayout.setOnClickListener(new NoFriendMsgClickListener(this));

		iconImage = (ImageView) findViewById(R.id.fl_img_msg_icon);
		params = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
		params.width = DisplayUtils.scale(context, 71);
		params.height = DisplayUtils.scale(context, 54);
		iconImage.setLayoutParams(params);

		badgeText = (TextView) findViewById(R.id.fl_txt_msg_badge);
		params = (RelativeLayout.LayoutParams) badgeText.getLayoutParams();
		params.width = DisplayUtils.scale(context, 76);
		params.height = DisplayUtils.scale(context, 40);
		badgeText.setLayoutParams(params);
		badgeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,DisplayUtils.scaleText(context, 30));

		retryButton = (TextView) findViewById(R.id.nf_view_retry_btn);
		params = (RelativeLayout.LayoutParams) retryButton.getLayoutParams();
		params.bottomMargin = DisplayUtils.scale(context, 60);
		params.width = DisplayUtils.scale(context, 237);
		retryButton.setLayoutParams(params);
		retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,DisplayUtils.scaleText(context, 36));
		// The retry listener is given this view and the context.
		retryButton.setOnClickListener(new RetryClickListener(this,context));

		RelativeLayout container = (RelativeLayout) findViewById(R.id.nf_view_container);
		params = (RelativeLayout.LayoutParams) container.getLayoutParams();
		params.bottomMargin = DisplayUtils.scale(context, 8);
		params.rightMargin = DisplayUtils.scale(context, 42);
		container.setLayoutParams(params);

		avatarImage = (ImageView) findViewById(R.id.nf_view_avatar);
		params = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
		params.width = DisplayUtils.scale(context, 81);
		params.height = DisplayUtils.scale(context, 84);
		avatarImage.setLayoutParams(params);

		nicknameText = (TextView) findViewById(R.id.nf_view_nickname);
		params = (RelativeLayout.LayoutParams) nicknameText.getLayoutParams();
		nicknameText.setLayoutParams(params);
		nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(context, 25));

		TextView hintText = (TextView) findViewById(R.id.nf_view_hint);
		params = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
		params.bottomMargin = DisplayUtils.scale(context, 25);
		hintText.setLayoutParams(params);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(context, 30));

		ImageView bannerImage = (ImageView) findViewById(R.id.nf_view_banner);
		params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
		params.width = DisplayUtils.scale(context, 400);
		params.height = DisplayUtils.scale(context, 96);
		params.bottomMargin = DisplayUtils.scale(context, 10);
		bannerImage.setLayoutParams(params);

		TextView friendButton = (TextView) findViewById(R.id.nf_view_friend_btn);
		params = (RelativeLayout.LayoutParams) friendButton.getLayoutParams();
		params.bottomMargin = DisplayUtils.scale(context, 10);
		params.leftMargin = DisplayUtils.scale(context, 30);
		friendButton.setLayoutParams(params);
		friendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,DisplayUtils.scaleText(context, 36));

		TextView tipImage = (TextView) findViewById(R.id.nf_view_tip);
		params = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
		tipImage.setLayoutParams(params);
		tipImage.setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.scaleText(context, 36));
	}

	private void showTip(final String message) {
		// The flag is set even when the message is empty or the footer views are missing, in which
		// case nothing is posted.
		tipShown = true;

		if (TextUtils.isEmpty(message) || badgeText == null
				|| messageLayout == null) {
			return;
		}

		if (handler == null) {
			handler = new Handler(this.context.getMainLooper());
		}

		// The posted FooterClickListener receives this view and the message, and runs on the main
		// looper.
		handler.post(new FooterClickListener(this,message));
	}

	/** update */
	@Override
	public void onUpdate() {
		super.onUpdate();

		// Detached views skip the switch; when logged out the placeholder stays in place.
		if ((!attached)) {
			return;
		}

		if (UserSession.isLoggedIn()) {
			friendView.showFriendList();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A non-empty nickname is shown and the avatar task is queued only when an avatar exists;
		// an empty nickname hides both views. With a nickname but no avatar, the avatar view's
		// visibility is left unchanged.
		if (!TextUtils.isEmpty(FriendManager.getInstance().getNickname())) {
			nicknameText.setVisibility(View.VISIBLE);
			nicknameText.setText(FriendManager.getInstance().getNickname());

			if (FriendManager.getInstance().getAvatar() != null) {
				DisplayUtils.execute(new AvatarLoadTask(this));
			}
		} else {
			nicknameText.setVisibility(View.GONE);
			avatarImage.setVisibility(View.GONE);
		}
	}

}
