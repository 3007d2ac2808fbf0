/*
 * Starts the app's screens from any Context through static helpers and keeps no state between
 * calls. Most helpers build an explicit Intent for one target activity, attach any extras under
 * fixed string keys, and pass it to next(Context, Intent), which launches nothing when either
 * argument is null. The rest call the context directly and cast it to Activity so they can request
 * a result, set transition animations or finish the caller. Those need an Activity and throw
 * ClassCastException for any other Context. Two helpers report a click to the statistics API
 * before navigating.
 */
package com.telvitra.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvitra.LostPswActivity;
import com.telvitra.R;
import com.telvitra.activity.AccountSecurityActivity;
import com.telvitra.activity.BindPhoneActivity;
import com.telvitra.activity.ChangeActivity;
import com.telvitra.activity.CoolTaskActivity;
import com.telvitra.activity.CoolVideoPlayActivity;
import com.telvitra.activity.CrackGameActivity;
import com.telvitra.activity.DaySignActivity;
import com.telvitra.activity.DownloadMgrActivity;
import com.telvitra.activity.ExChangeRecordActivity;
import com.telvitra.activity.GameDetailActivity;
import com.telvitra.activity.GameRecommendActivity;
import com.telvitra.activity.InviteDetailActivity;
import com.telvitra.activity.LoginActivity;
import com.telvitra.activity.MainFragmentActivity;
import com.telvitra.activity.MarketActivity;
import com.telvitra.activity.MessageCenterActivity;
import com.telvitra.activity.MessageDetailActivity;
import com.telvitra.activity.RegisterActivity;
import com.telvitra.activity.RequestCoinActivity;
import com.telvitra.activity.SearchActivity;
import com.telvitra.activity.SearchResultActivity;
import com.telvitra.activity.SettingActivity;
import com.telvitra.activity.SetupPwdForFindActivity1;
import com.telvitra.activity.ShopActivity;
import com.telvitra.activity.ShowBigImageActivity;
import com.telvitra.activity.UpdatePasswordActivity;
import com.telvitra.activity.UserEventActivity;
import com.telvitra.activity.UserGameActivity;
import com.telvitra.activity.UserTaskActivity;
import com.telvitra.activity.WebActivity;
import com.telvitra.activity.WelfareActivity;
import com.telvitra.cool.game.Tile;
import com.telvitra.entity.MessageEntity;
import com.telvitra.entity.ShopEntity;
import com.telvitra.networkapi.NetworkAPIManager;

import java.util.ArrayList;

public class ActivityUtil {

    /**
     * The single launch point for most helpers. A null context or intent is ignored without any
     * error, so callers get no sign that nothing opened.
     */
    public static void next(Context c, Intent intent) {
        if (c != null && intent != null) {
            c.startActivity(intent);
        }
    }

    /**
     * The Intent is built from c before the null check in the other overload runs, so that check
     * only guards the intent value reaching startActivity.
     */
    public static void next(Context c, Class<? extends Activity> clazz) {
        next(c, new Intent(c, clazz));
    }

    /**
     * Calls startActivity directly instead of going through next, so a null context throws instead
     * of being ignored.
     */
    public static void nextLogin(Context c){
        Intent intent = new Intent(c, LoginActivity.class);
        c.startActivity( intent );
    }

    public static void nextSetting(Context context) {
        next(context, SettingActivity.class);
    }

    public static void nextMessageCenter(Context context) {
        next(context, MessageCenterActivity.class);
    }

    public static void nextAccountSecurity(Context context) {
        next(context, AccountSecurityActivity.class);
    }


    public static void nextUserActivity(Context context)
    {
        next(context, UserEventActivity.class);
    }

    public static void nextUserGame(Context context){
        next(context, UserGameActivity.class);
    }

    public static void nextCrackGame(Context context) {
        // The click is recorded before navigating, so it is counted even if next then skips the
        // launch.
        NetworkAPIManager.getStatisticsApi().statObjectClick("crackGame", null);
        next(context, CrackGameActivity.class);
    }

    public static void nextWelfare(Context context) {
        // As with the crackGame helper, the statistics call always runs first, whether or not the
        // screen opens.
        NetworkAPIManager.getStatisticsApi().statObjectClick("welfare", null);
        next(context, WelfareActivity.class);
    }

    public static void nextSign(Context context) {
        next(context, DaySignActivity.class);
    }

    public static void nextUserTask(Context context) {
        next(context, UserTaskActivity.class);
    }

    public static void nextShop(Context context) {
        next(context, ShopActivity.class);
    }

    public static void nextChange(Context context, ShopEntity.ItemsBean entity){
        Intent intent = new Intent(context, ChangeActivity.class);
        // ChangeActivity reads the chosen shop item back under the key "SHOP_ITEM", so both sides
        // must keep that key in step.
        intent.putExtra("SHOP_ITEM", entity);
        next(context, intent);
    }

    public static void nextExchangeRecord(Context context) {
        next(context, ExChangeRecordActivity.class);
    }

    public static void nextSearch(Context context) {
        next(context, SearchActivity.class);
    }

    /**
     * Replaces the calling screen instead of stacking on it. It starts the results screen, turns
     * off both transition animations with (0, 0), then finishes the caller, so Back skips the
     * caller. The context must be an Activity, and a null context throws.
     */
    public static void nextSearchResult(Context context,String gameName) {
        Intent searchIntent = new Intent(context,SearchResultActivity.class);
        searchIntent.putExtra("GAMENAME",gameName);
        context.startActivity(searchIntent);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }

    public static void nextMain(Context context) {
        next(context, MainFragmentActivity.class);
    }

    public static void nextRegister(Context context) {
        next(context, RegisterActivity.class);
    }

    public static void nextUpdatePwd(Context context) {
        next(context, UpdatePasswordActivity.class);
    }

    public static void nextSetupPwdForFind(Context context) {
        next(context, SetupPwdForFindActivity1.class);
    }

    /**
     * The three find-password helpers all open LostPswActivity with no extras, so they behave the
     * same and the target cannot tell which one was called.
     */
    public static void nextFindPwd1(Context context) {
        next(context, LostPswActivity.class);
    }

    public static void nextFindPwd2(Context context) {
        next(context, LostPswActivity.class);
    }

    public static void nextFindPwd3(Context context) {
        next(context, LostPswActivity.class);
    }

    public static void nextGameDetail(Context context,Tile tile) {
        Intent intent = new Intent(context,GameDetailActivity.class);
        // The tile is passed under "APPINFO", the key GameDetailActivity must read it from.
        intent.putExtra("APPINFO",tile);
        next(context, intent);
    }

    public static void nextDownloadManager(Context context) {
        next(context, DownloadMgrActivity.class);
    }

    public static void nextInviteDetail(Context context) {
        next(context, InviteDetailActivity.class);
    }

    /**
     * The caller's web type string travels under "USER_WEBTYPE" and is passed through unchanged.
     */
    public static void nextWeb(Context context, String webType) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("USER_WEBTYPE", webType);
        next(context, intent);
    }

    /**
     * The market type travels under "USER_MARKET" in the same way.
     */
    public static void nextMarket(Context context, String marketType) {
        Intent intent = new Intent(context, MarketActivity.class);
        intent.putExtra("USER_MARKET", marketType);
        next(context, intent);
    }

    public static void nextTask(Context c) {
        next(c, new Intent(c, CoolTaskActivity.class));
    }

    public static void nextRecommend(Context c) {
        next(c, new Intent(c, GameRecommendActivity.class));
    }

    /**
     * Opens the image viewer with request code 1, so the caller's onActivityResult can tell this
     * result from codes 2 and 3 used below. It bypasses the null check and needs an Activity
     * context.
     */
    public static void nextBigImgActivity(Context mContext, ArrayList<String> imgs, int position){
        Intent intent = new Intent(mContext, ShowBigImageActivity.class);
        intent.putStringArrayListExtra("IMGS_LIST", imgs);
        intent.putExtra("IMGS_POSITION", position);

        ((Activity) mContext).startActivityForResult(intent, 1);
        ((Activity) mContext).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_stay);
    }

    /**
     * gameId is stored under the key "VIDEO_ID", not a game key, so the player must read it from
     * there.
     */
    public static void nextVideoPlay(Context mContext, String videoTitle, String videoUrl, String gameId) {
        Intent intent = new Intent(mContext, CoolVideoPlayActivity.class);
        intent.putExtra("VIDEO_TITLE", videoTitle);
        intent.putExtra("VIDEO_URL", videoUrl);
        intent.putExtra("VIDEO_ID", gameId);
        next(mContext, intent);
    }

    /**
     * Uses request code 2 and the same fade animations as the image viewer, and also needs an
     * Activity context.
     */
    public static void nextRequestCoinActivity(Context mContext){
        Intent intent = new Intent(mContext, RequestCoinActivity.class);

        ((Activity) mContext).startActivityForResult(intent, 2);
        ((Activity) mContext).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_stay);
    }

    /**
     * The message entity is passed whole under "MESSAGE_INFO" for MessageDetailActivity to read.
     */
    public static void nextMessageDetail(Context mContext, MessageEntity msg){
        Intent intent = new Intent(mContext, MessageDetailActivity.class);
        intent.putExtra("MESSAGE_INFO", msg);
        next(mContext, intent);
    }

    /**
     * Request code 3 marks this result in the caller's onActivityResult. An Activity context is
     * required.
     */
    public static void nextBindPhoneActivity(Context mContext){
        Intent intent = new Intent(mContext, BindPhoneActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 3);
        ((Activity) mContext).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_stay);
    }
}
