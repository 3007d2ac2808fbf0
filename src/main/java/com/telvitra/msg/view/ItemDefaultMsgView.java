/*
 * Builds one chat-list row entirely in code, with three alternative layouts: the user's own
 * message with the avatar on the right, another sender's message with the avatar on the left, and
 * a centered system line. Every size is scaled from a 720-pixel reference as width * n / 720.
 * Callers choose a layout with showMy, showOther or showSystem, which leave one layout visible and
 * set the other two to GONE, and then fill it through the setters. The constructor calls none of
 * the show methods, so until one is called all three layouts are visible and overlap at the top of
 * the row.
 */
package com.telvitra.msg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.BattleFloatViewMgr;
import com.telvitra.battle.util.CommonUtil;

public class ItemDefaultMsgView extends RelativeLayout {
  /**
   * These ids exist only so the RelativeLayout rules below can refer to sibling views. Each must
   * be distinct from the ids of the views that share its parent.
   */
  private static final int ID_LAYOUT_USER_MY = 1;
  private static final int ID_LAYOUT_USER_OTHER = 2;
  private static final int ID_MSG_MY = 3;
  private static final int ID_MSG_OTHER = 4;
  
  /**
   * Row width in pixels that every dimension is scaled from. For example, with a width of 1080 the
   * 78/720 avatar frame is 1080 * 78 / 720 = 117 pixels.
   */
  private int mWidth;
  
  private RelativeLayout mLayoutMy;
  private ImageView mImageAvatarMy;
  private TextView mTextMsgMy;
  private TextView mTextNameMy;
  private ImageView mImageErrorMy;
  
  private RelativeLayout mLayoutOther;
  private ImageView mImageAvatarOther;
  private TextView mTextMsgOther;
  private TextView mTextNameOther;
  private ImageView mImageErrorOther;
  
  private TextView mTextSystem;
  
  /**
   * Private, so every instance goes through the width-taking constructor that builds the child
   * views.
   */
  private ItemDefaultMsgView(Context context) {
    super(context);
  }
  
  public ItemDefaultMsgView(Context context, int width) {
    this(context);
    
    mWidth = width;
    
    // Both message layouts share this single params object, so editing it later changes both. The
    // margins use integer division: a width of 720 gives 15 pixels, while a width of 500 gives
    // 7500 / 720 = 10, truncated.
    RelativeLayout.LayoutParams lp_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp_layout.topMargin = mWidth * 15 / 720;
    lp_layout.bottomMargin = mWidth * 15 / 720;
    
    // ====================================== For my msg =========================================
    mLayoutMy = new RelativeLayout(context);
    mLayoutMy.setLayoutParams(lp_layout);
    addView(mLayoutMy);
    
    LinearLayout layout_user_my = new LinearLayout(context);
    layout_user_my.setId(ID_LAYOUT_USER_MY);
    layout_user_my.setGravity(Gravity.CENTER_HORIZONTAL);
    // The user column is exactly as wide as the avatar frame, so a long name below the avatar is
    // cut to that width with an ending ellipsis.
    RelativeLayout.LayoutParams lp_layout_user_my = new RelativeLayout.LayoutParams(mWidth * 78 / 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp_layout_user_my.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    lp_layout_user_my.rightMargin = mWidth * 20 / 720;
    layout_user_my.setLayoutParams(lp_layout_user_my);
    layout_user_my.setOrientation(LinearLayout.VERTICAL);
    mLayoutMy.addView(layout_user_my);
    
    // The avatar frame is a 78/720 border image with a 76/720 avatar centered on top of it,
    // leaving about 1/720 of the width as a visible ring on each side.
    RelativeLayout layout_avatar_my = new RelativeLayout(context);
    layout_user_my.addView(layout_avatar_my);
    ImageView image_boarder_my = new ImageView(context);
    RelativeLayout.LayoutParams lp_image_boarder_my = new RelativeLayout.LayoutParams(mWidth * 78 / 720, mWidth * 78 / 720);
    image_boarder_my.setLayoutParams(lp_image_boarder_my);
    image_boarder_my.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/image_avatar_boarder.png")));
    layout_avatar_my.addView(image_boarder_my);
    mImageAvatarMy = new ImageView(context);
    RelativeLayout.LayoutParams lp_image_avatar_my = new RelativeLayout.LayoutParams(mWidth * 76 / 720, mWidth * 76 / 720);
    lp_image_avatar_my.addRule(RelativeLayout.CENTER_IN_PARENT);
    mImageAvatarMy.setLayoutParams(lp_image_avatar_my);
    mImageAvatarMy.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/icon_default_76.png")));
    layout_avatar_my.addView(mImageAvatarMy);
    
    mTextNameMy = new TextView(context);
    mTextNameMy.setGravity(Gravity.CENTER);
    mTextNameMy.setSingleLine();
    mTextNameMy.setEllipsize(TruncateAt.END);
    mTextNameMy.setTextColor(Color.BLACK);
    // The size is given in sp but divided by the density and multiplied by BattleFloatViewMgr's
    // zoom, so the density factor that sp applies cancels out and the size tracks the zoom instead
    // of the screen density.
    mTextNameMy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F / BattleFloatViewMgr.getDensity() * BattleFloatViewMgr.getDenZoom());
    layout_user_my.addView(mTextNameMy);
    
    mTextMsgMy = new TextView(context);
    mTextMsgMy.setId(ID_MSG_MY);
    mTextMsgMy.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this, "/res/raw/bg_msg_my.9.png"));
    RelativeLayout.LayoutParams lp_text_msg_my = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The bubble is placed left of the user column and top-aligned with it. This relies on
    // layout_user_my carrying ID_LAYOUT_USER_MY in the same parent.
    lp_text_msg_my.addRule(RelativeLayout.LEFT_OF, ID_LAYOUT_USER_MY);
    lp_text_msg_my.addRule(RelativeLayout.ALIGN_TOP, ID_LAYOUT_USER_MY);
    lp_text_msg_my.leftMargin = mWidth * 20 / 720;
    lp_text_msg_my.rightMargin = mWidth * 10 / 720;
    mTextMsgMy.setLayoutParams(lp_text_msg_my);
    // The bubble is capped at 490/720 of the row, and together with the single-line and END
    // ellipsize settings below, long messages are cut to one line that ends in an ellipsis.
    mTextMsgMy.setMaxWidth(mWidth * 490 / 720);
    // The padding is wider on the right here (35/720 against 20/720), and the other-sender bubble
    // mirrors this with the wider padding on its left.
    mTextMsgMy.setPadding(mWidth * 20 / 720, mWidth * 30 / 720, mWidth * 35 / 720, mWidth * 30 / 720);
    mTextMsgMy.setTextColor(0xff595757);
    mTextMsgMy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0F / BattleFloatViewMgr.getDensity() * BattleFloatViewMgr.getDenZoom());
    mTextMsgMy.setSingleLine();
    mTextMsgMy.setEllipsize(TruncateAt.END);
    mLayoutMy.addView(mTextMsgMy);
    
    RelativeLayout layout_error_my = new RelativeLayout(context);
    // This container fills the space to the left of the bubble and matches the bubble's top and
    // bottom edges. The error icon, pinned to the container's right edge and centered vertically,
    // therefore sits just beside the bubble at its middle.
    RelativeLayout.LayoutParams lp_layout_error_my = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp_layout_error_my.addRule(RelativeLayout.LEFT_OF, ID_MSG_MY);
    lp_layout_error_my.addRule(RelativeLayout.ALIGN_TOP, ID_MSG_MY);
    lp_layout_error_my.addRule(RelativeLayout.ALIGN_BOTTOM, ID_MSG_MY);
    layout_error_my.setLayoutParams(lp_layout_error_my);
    mLayoutMy.addView(layout_error_my);
    mImageErrorMy = new ImageView(context);
    mImageErrorMy.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/image_send_error.png")));
    RelativeLayout.LayoutParams lp_image_error = new RelativeLayout.LayoutParams(mWidth * 44 / 720, mWidth * 44 / 720);
    lp_image_error.addRule(RelativeLayout.CENTER_VERTICAL);
    lp_image_error.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    mImageErrorMy.setLayoutParams(lp_image_error);
    // The icon starts hidden, and only showMyError and hideMyError change its visibility
    // afterwards.
    mImageErrorMy.setVisibility(View.INVISIBLE);
    layout_error_my.addView(mImageErrorMy);
    
    // ====================================== For other msg =========================================
    mLayoutOther = new RelativeLayout(context);
    mLayoutOther.setLayoutParams(lp_layout);
    addView(mLayoutOther);
    
    LinearLayout layout_user_other = new LinearLayout(context);
    layout_user_other.setId(ID_LAYOUT_USER_OTHER);
    layout_user_other.setGravity(Gravity.CENTER_HORIZONTAL);
    RelativeLayout.LayoutParams lp_layout_user_other = new RelativeLayout.LayoutParams(mWidth * 78 / 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Unlike the own-message column, this column is also centered vertically within its layout.
    lp_layout_user_other.addRule(RelativeLayout.CENTER_VERTICAL);
    lp_layout_user_other.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    lp_layout_user_other.leftMargin = mWidth * 20 / 720;
    layout_user_other.setLayoutParams(lp_layout_user_other);
    layout_user_other.setOrientation(LinearLayout.VERTICAL);
    mLayoutOther.addView(layout_user_other);
    
    RelativeLayout layout_avatar_other = new RelativeLayout(context);
    layout_user_other.addView(layout_avatar_other);
    ImageView image_boarder_other = new ImageView(context);
    RelativeLayout.LayoutParams lp_image_boarder_other = new RelativeLayout.LayoutParams(mWidth * 78 / 720, mWidth * 78 / 720);
    image_boarder_other.setLayoutParams(lp_image_boarder_other);
    image_boarder_other.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/image_avatar_boarder.png")));
    layout_avatar_other.addView(image_boarder_other);
    mImageAvatarOther = new ImageView(context);
    RelativeLayout.LayoutParams lp_image_avatar_other = new RelativeLayout.LayoutParams(mWidth * 76 / 720, mWidth * 76 / 720);
    lp_image_avatar_other.addRule(RelativeLayout.CENTER_IN_PARENT);
    mImageAvatarOther.setLayoutParams(lp_image_avatar_other);
    mImageAvatarOther.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/icon_default_76.png")));
    layout_avatar_other.addView(mImageAvatarOther);
    
    mTextNameOther = new TextView(context);
    mTextNameOther.setGravity(Gravity.CENTER);
    mTextNameOther.setSingleLine();
    mTextNameOther.setEllipsize(TruncateAt.END);
    mTextNameOther.setTextColor(Color.BLACK);
    mTextNameOther.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F / BattleFloatViewMgr.getDensity() * BattleFloatViewMgr.getDenZoom());
    layout_user_other.addView(mTextNameOther);
    
    mTextMsgOther = new TextView(context);
    mTextMsgOther.setId(ID_MSG_OTHER);
    mTextMsgOther.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this, "/res/raw/bg_msg_other.9.png"));
    RelativeLayout.LayoutParams lp_text_msg_other = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // This mirrors the own-message bubble: it sits right of the user column and top-aligned with
    // it, so ID_LAYOUT_USER_OTHER must stay on layout_user_other.
    lp_text_msg_other.addRule(RelativeLayout.RIGHT_OF, ID_LAYOUT_USER_OTHER);
    lp_text_msg_other.addRule(RelativeLayout.ALIGN_TOP, ID_LAYOUT_USER_OTHER);
    lp_text_msg_other.leftMargin = mWidth * 10 / 720;
    lp_text_msg_other.rightMargin = mWidth * 20 / 720;
    mTextMsgOther.setLayoutParams(lp_text_msg_other);
    mTextMsgOther.setMaxWidth(mWidth * 490 / 720);
    mTextMsgOther.setPadding(mWidth * 35 / 720, mWidth * 30 / 720, mWidth * 20 / 720, mWidth * 30 / 720);
    mTextMsgOther.setTextColor(0xff595757);
    mTextMsgOther.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0F / BattleFloatViewMgr.getDensity() * BattleFloatViewMgr.getDenZoom());
    mTextMsgOther.setSingleLine();
    mTextMsgOther.setEllipsize(TruncateAt.END);
    mLayoutOther.addView(mTextMsgOther);
    
    RelativeLayout layout_error_other = new RelativeLayout(context);
    RelativeLayout.LayoutParams lp_layout_error_other = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // This is the mirror of the own-message error container, placed to the bubble's right, with
    // the icon pinned to its left edge so it touches the bubble.
    lp_layout_error_other.addRule(RelativeLayout.RIGHT_OF, ID_MSG_OTHER);
    lp_layout_error_other.addRule(RelativeLayout.ALIGN_TOP, ID_MSG_OTHER);
    lp_layout_error_other.addRule(RelativeLayout.ALIGN_BOTTOM, ID_MSG_OTHER);
    layout_error_other.setLayoutParams(lp_layout_error_other);
    mLayoutOther.addView(layout_error_other);
    mImageErrorOther = new ImageView(context);
    mImageErrorOther.setBackgroundDrawable(new BitmapDrawable(CommonUtil.getBitmap(this, "/res/raw/image_send_error.png")));
    RelativeLayout.LayoutParams lp_image_error_other = new RelativeLayout.LayoutParams(mWidth * 44 / 720, mWidth * 44 / 720);
    lp_image_error_other.addRule(RelativeLayout.CENTER_VERTICAL);
    lp_image_error_other.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    mImageErrorOther.setLayoutParams(lp_image_error_other);
    mImageErrorOther.setVisibility(View.INVISIBLE);
    layout_error_other.addView(mImageErrorOther);

    // ================================= For system msg =======================================
    mTextSystem = new TextView(context);
    // The system line has a fixed height of 70/720 of the width, for example 105 pixels at a width
    // of 1080.
    RelativeLayout.LayoutParams lp_text_system_name = 
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, mWidth * 70 / 720);
    mTextSystem.setLayoutParams(lp_text_system_name);
    mTextSystem.setGravity(Gravity.CENTER);
    // Unlike the bubbles, this text size is in raw pixels scaled from the width, for example 1080
    // * 24 / 720 = 36 px, so it ignores density and zoom.
    mTextSystem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 24 / 720);
    // It is added last with no position rules, so it occupies the top of the row unless the show
    // methods hide it.
    addView(mTextSystem);
  }

  /**
   * Each show method leaves exactly one layout visible. GONE drops the other two from measurement,
   * so the row's height fits only the shown layout.
   */
  public void showMy() {
    mLayoutMy.setVisibility(View.VISIBLE);
    mLayoutOther.setVisibility(View.GONE);
    mTextSystem.setVisibility(View.GONE);
  }
  
  public void showOther() {
    mLayoutOther.setVisibility(View.VISIBLE);
    mLayoutMy.setVisibility(View.GONE);
    mTextSystem.setVisibility(View.GONE);
  }
  
  public void showSystem() {
    mTextSystem.setVisibility(View.VISIBLE);
    mLayoutMy.setVisibility(View.GONE);
    mLayoutOther.setVisibility(View.GONE);
  }
  
  /**
   * The error toggles use INVISIBLE rather than GONE. They do not depend on which layout is
   * currently shown.
   */
  public void showMyError() {
    mImageErrorMy.setVisibility(View.VISIBLE);
  }
  
  public void hideMyError() {
    mImageErrorMy.setVisibility(View.INVISIBLE);
  }
  
  public void showOtherError() {
    mImageErrorOther.setVisibility(View.VISIBLE);
  }
  
  public void hideOtherError() {
    mImageErrorOther.setVisibility(View.INVISIBLE);
  }

  /**
   * A null bitmap leaves the current avatar in place, which is the default icon or an earlier
   * bitmap. The bitmap is set as the view's background, so it is stretched to the 76/720 square.
   */
  public void setMyAvatar(Bitmap bm) {
    if (bm != null)
      mImageAvatarMy.setBackgroundDrawable(new BitmapDrawable(bm));
  }
  
  public void setOtherAvatar(Bitmap bm) {
    if (bm != null)
      mImageAvatarOther.setBackgroundDrawable(new BitmapDrawable(bm));
  }
  
  /**
   * Message and name text is shown literally and cut to a single line with an ellipsis.
   */
  public void setMyMsg(String msg) {
    mTextMsgMy.setText(msg);
  }
  
  public void setMyName(String name) {
    mTextNameMy.setText(name);
  }
  
  public void setOtherMsg(String msg) {
    mTextMsgOther.setText(msg);
  }
  
  public void setOtherName(String name) {
    mTextNameOther.setText(name);
  }
  
  /**
   * Only the system line parses its text as HTML, so markup in it is rendered rather than shown as
   * literal text.
   */
  public void setSystem(String system) {
    mTextSystem.setText(Html.fromHtml(system));
  }
}
