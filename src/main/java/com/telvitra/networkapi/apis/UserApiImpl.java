/*
 * Builds the request parameters for each account, game, shop, task and WeChat call, then hands
 * them to the inherited requestEntity, requestResult or requestJson helpers. Each helper takes an
 * endpoint, a parameter map and the listener that receives the outcome. Most account calls send a
 * flat ordered map with isBase64 set to "0", often adding device identifiers and the session token
 * from UserManager. Game and shop calls instead pass their map through wrapParams, which nests a
 * deviceinfo object, serializes everything to JSON, Base64-encodes it and pads it into a single
 * param field. Methods that read getUser().getToken() without checking isLogin expect a signed-in
 * user.
 */
package com.telvitra.networkapi.apis;

import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.telvitra.application.TelviTra;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.cool.AppUtils;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.Reporter;
import com.telvitra.entity.DoCommentEntity;
import com.telvitra.entity.EventAwardEntity;
import com.telvitra.entity.ExchangeRecordEntity;
import com.telvitra.entity.GameCommentEntity;
import com.telvitra.entity.GameDetailEntity;
import com.telvitra.entity.OnlineInfoListEntity;
import com.telvitra.entity.SearchRecommendListEntity;
import com.telvitra.entity.ShopEntity;
import com.telvitra.entity.ShopExchangeEntity;
import com.telvitra.entity.UserEntity;
import com.telvitra.entity.UserTaskEntity;
import com.telvitra.networkapi.GCNetAPI;
import com.telvitra.networkapi.NetworkAPIConstant;
import com.telvitra.user.UserManager;
import com.telvitra.util.MyUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields, so each call builds its own map, and concurrent calls share only UserManager
 * and the app-wide utilities.
 */
public class UserApiImpl extends BaseApi implements GCNetAPI {

    @Override
    public void register(String userName, String password, String inviteCode, OnAPIListener<UserEntity> listener) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Build.MODEL is URL-encoded, so spaces become plus signs; if encoding throws, the model
        // is sent as "unknown".
        String arg = "unknown";
        try {
            arg = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            // ignore
        }
        // Register sends ver 3 and an invite code but no autologin flag; the LinkedHashMap keeps
        // the keys in the order they are put here.
        map.put("ver", 3);
        map.put("username", userName);
        map.put("pass", password);
        map.put("imei", CoolUtils.getImei(TelviTra.getInstance()));
        map.put("imsi", CoolUtils.getImsi(TelviTra.getInstance()));
        map.put("androidid", CoolUtils.getAndroidId(TelviTra.getInstance()));
        map.put("iccid", CoolUtils.getSimSerialOrId(TelviTra.getInstance()));
        map.put("invite", inviteCode);
        map.put("channelid", AppUtils.getChannel() + "");
        map.put("appver", AppUtils.getAppVersionCode() + "");
        map.put("buildnum", AppUtils.getAppId() + "");
        map.put("sdk", Build.VERSION.SDK_INT + "");
        map.put("model", arg);
        map.put("rom", Build.ID);
        map.put("processown", AppUtils.getAppUid() + "");
        map.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.REGISTER_URL, map, UserEntity.class, listener);
    }

    @Override
    public void login(String userName, String password, boolean autoLogin, OnAPIListener<UserEntity> listener) {
        String arg = "unknown";
        try {
            arg = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
        }
        LinkedHashMap<String, Object> loginMap = new LinkedHashMap<>();
        loginMap.put("username", userName);
        loginMap.put("pass", password);
        loginMap.put("imei", CoolUtils.getImei(TelviTra.getInstance()));
        loginMap.put("imsi", CoolUtils.getImsi(TelviTra.getInstance()));
        loginMap.put("androidid", CoolUtils.getAndroidId(TelviTra.getInstance()));
        loginMap.put("iccid", CoolUtils.getSimSerialOrId(TelviTra.getInstance()));
        loginMap.put("channelid", AppUtils.getChannel() + "");
        loginMap.put("appver", AppUtils.getAppVersionCode() + "");
        loginMap.put("buildnum", AppUtils.getAppId() + "");
        loginMap.put("sdk", Build.VERSION.SDK_INT + "");
        loginMap.put("model", arg);
        loginMap.put("rom", Build.ID);
        loginMap.put("processown", AppUtils.getAppUid() + "");
        // autologin goes out as the integer 1 or 0, while the app and build numbers above are
        // turned into strings.
        loginMap.put("autologin", autoLogin ? 1 : 0);
        loginMap.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.LOGIN_URL, loginMap, UserEntity.class, listener);
    }

    @Override
    public void changePassword(String oldPwd, String newPwd, OnAPIListener<UserEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The token is read without an isLogin check, so a user must be signed in; the old
        // password travels under pass and the new one under newpass.
        params.put("token", UserManager.getInstance().getUser().getToken());
        params.put("pass", oldPwd);
        params.put("newpass", newPwd);
        params.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.CHANGE_PASSWORD_URL, params, UserEntity.class, listener);
    }

    @Override
    public void getOnlineInfo(String appIds, OnAPIListener<OnlineInfoListEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Sends no token or user fields, and appIds is passed through unchanged as gameIds.
        params.put("appver", AppUtils.getAppVersionCode() + "");
        params.put("channelid", AppUtils.getChannel() + "");
        params.put("gameIds", appIds);
        params.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.ONLINE_INFO_URL, params, OnlineInfoListEntity.class, listener);
    }

    @Override
    public void bindMobile(String mobile, String password, OnAPIListener<UserEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ver", 1);
        params.put("token", UserManager.getInstance().getUser().getToken());
        params.put("pass", password);
        params.put("mobile", mobile);
        // email and qq are sent as "-1" next to the mobile number being bound, with ver 1 and the
        // current token.
        params.put("email", "-1");
        params.put("qq", "-1");
        params.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.BIND_MOBILE_URL, params, UserEntity.class, listener);
    }

    @Override
    public void getSearchRecommend(OnAPIListener<SearchRecommendListEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ver", 1);
        params.put("appver", AppUtils.getAppVersionCode() + "");
        params.put("channelid", AppUtils.getChannel() + "");
        // A logged-out user sends the literal string "null" as the token rather than omitting the
        // key; typeid is fixed at -1.
        params.put("token", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getToken() : "null");
        params.put("typeid", -1);
        params.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.SEARCH_RECOMMEND_URL, params, SearchRecommendListEntity.class, listener);
    }

    @Override
    public void reportOnline(String onlineString, String action, OnAPIListener<Boolean> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Sent without isBase64 and through requestResult, so the listener gets a Boolean outcome
        // instead of a parsed entity.
        params.put("onlinestr", onlineString);
        params.put("action", action);
        requestResult(NetworkAPIConstant.REPORT_ONLINE_URL, params, listener);
    }

    @Override
    public void logout(OnAPIListener<Boolean> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", UserManager.getInstance().getUser().getToken());
        requestResult(NetworkAPIConstant.LOGOUT_URL, params, listener);
    }

    @Override
    public void getUserInfo(OnAPIListener<UserEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ver", 1);
        params.put("token", UserManager.getInstance().getUser().getToken());
        params.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.USER_INFO_URL, params, UserEntity.class, listener);
    }

    @Override
    public void getGameDetail(String appid, String igKey, OnAPIListener<GameDetailEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // act selects the operation on the shared game URL; getGameComments and postComment use
        // the same endpoint with other act values.
        params.put("act", "gamedetails");
        params.put("gameid", appid);
        params.put("igkey", igKey);
        // After wrapParams the map holds only param and isBase64Decode, so act, gameid and igkey
        // reach the server only inside the encoded body.
        params = wrapParams(params);
        requestEntity(NetworkAPIConstant.GAME_URL, params, GameDetailEntity.class, listener);
    }

    /**
     * Turns the string-valued deviceinfo entry into a nested object. For
     * {"act":"x","deviceinfo":"{\"token\":\"t\"}"}, header is {"act":"x","deviceinfo": and the
     * quoted part parses to {"token":"t"}. After the closing brace is appended, the result is
     * {"act":"x","deviceinfo":{"token":"t"}}.
     */
    @NonNull
    private String formatJsonParam(String json) {
        // indexOf finds the quoted key followed by the colon and the value's opening quote, which
        // cannot occur inside any string value because quotes there are escaped. end lands on the
        // value's opening quote.
        int end = json.indexOf("\"deviceinfo\":\"") + "\"deviceinfo\":".length();
        // format json param
        String header = json.substring(0, end);
        // The quoted value runs from end up to length - 1, which drops the outer brace that the
        // next line restores; parsing it unescapes only that value. This holds only while
        // deviceinfo is the final entry.
        String backup = JSON.parseObject(json.substring(end, json.length() - 1), String.class);
        backup = backup + "}";
        json = header + backup;
        return json;
    }

    /**
     * Follows getGameDetail but with act gamecomments and an integer start value in place of
     * igkey.
     */
    @Override
    public void getGameComments(String appid, int start, OnAPIListener<GameCommentEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("act", "gamecomments");
        params.put("gameid", appid);
        params.put("start", start);
        params = wrapParams(params);
        requestEntity(NetworkAPIConstant.GAME_URL, params, GameCommentEntity.class, listener);
    }


    @Override
    public void getShopItems(String cat, int start, OnAPIListener<ShopEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("act", "listshopitems");
        params.put("cat", cat);
        // gameid is fixed at 0 for shop listings, and cat is passed through unchanged.
        params.put("gameid", 0);
        params.put("start", start);
        params = wrapParams(params);
        requestEntity(NetworkAPIConstant.SHOP_URL, params, ShopEntity.class, listener);
    }

    @Override
    public void buyGoods(int itemid, String account, OnAPIListener<ShopExchangeEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("act", "buygoods");
        params.put("goodsid", itemid);
        params.put("account", account);
        // buycount is fixed at 1, so each call asks for one unit of goodsid for the given account.
        params.put("buycount", 1);
        params = wrapParams(params);
        requestEntity(NetworkAPIConstant.SHOP_URL, params, ShopExchangeEntity.class, listener);
    }

    @Override
    public void getEventAward(int awardType, OnAPIListener<EventAwardEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ver", 1);
        params.put("token", UserManager.getInstance().getUser().getToken());
        // The award type travels under the start key, with ver 1 and the caller's token.
        params.put("start", awardType);
        params.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.EVENT_AWARD_URL, params, EventAwardEntity.class, listener);
    }

    @Override
    public void getExchangeRecords(int start, OnAPIListener<ExchangeRecordEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // Only the username and token inside deviceinfo identify whose records are listed, since
        // no user key is put here.
        params.put("act", "listmygiftitems");
        params.put("start", start);
        params = wrapParams(params);
        requestEntity(NetworkAPIConstant.SHOP_URL, params, ExchangeRecordEntity.class, listener);
    }

    @NonNull
    private LinkedHashMap<String, Object> wrapParams(LinkedHashMap<String, Object> params) {
        // When logged out, username and token stay empty strings inside deviceinfo instead of
        // being left out.
        String username = "";
        String token = "";
        if (UserManager.getInstance().isLogin()) {
            username = UserManager.getInstance().getUser().getUsername();
            token = UserManager.getInstance().getUser().getToken();
        }
        LinkedHashMap<String, Object> deviceinfo = new LinkedHashMap<>();
        deviceinfo.put("username", username);
        deviceinfo.put("token", token);
        deviceinfo.put("version", AppUtils.getAppId() + "");
        deviceinfo.put("channelid", AppUtils.getChannel() + "");
        // deviceinfo is stored as a JSON string in the caller's own map, put after its keys, where
        // formatJsonParam expects to find it last.
        params.put("deviceinfo", JSON.toJSONString(deviceinfo));
        // deviceinfo is serialized as a quoted string; unquote it into a nested object
        String json = JSON.toJSONString(params);
        json = formatJsonParam(json);
        // A fresh map replaces the caller's, so the outgoing request carries only the two keys put
        // below.
        params = new LinkedHashMap<>();
        String encodeBody = Reporter.base64Encode(json);
        // The encoded body is wrapped in 7 random characters before it and 10 after, so a reader
        // must drop exactly those counts before decoding. For example, a 40-character body yields
        // a 57-character param.
        String otherContent = MyUtil.getRandomString(7);
        String otherContent2 = MyUtil.getRandomString(10);
        params.put("param", otherContent + encodeBody + otherContent2);
        // isBase64Decode 0 appears in place of the isBase64 flag that the flat-map calls send.
        params.put("isBase64Decode", 0);
        return params;
    }

    @Override
    public void postComment(String appid, String content, int rating, OnAPIListener<DoCommentEntity> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // rating goes out as myrating and content as comment; the user is identified only through
        // wrapParams, so a logged-out call carries an empty username and token.
        params.put("act", "postcomment");
        params.put("gameid", appid);
        params.put("myrating", rating);
        params.put("comment", content);
        params = wrapParams(params);
        requestEntity(NetworkAPIConstant.GAME_URL, params, DoCommentEntity.class, listener);
    }


    @Override
    public void getWeixinUserInfo(String accessToken, String openid, OnAPIListener<JSONObject> listener) {
        // Calls the WeChat API directly instead of the app's own endpoints, using a plain
        // string-to-string HashMap whose key order is not fixed. The raw JSONObject is passed to
        // the listener.
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("openid", openid);
        requestJson("https://api.weixin.qq.com/sns/userinfo", map, listener);
    }

    @Override
    public void getWeixinAccessToken(String code, OnAPIListener<JSONObject> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_WEIXIN_APP_ID");
        params.put("secret", "YOUR_WEIXIN_APP_SECRET");
        params.put("code", code);
        // grant_type authorization_code marks this as WeChat's OAuth code exchange; the access
        // token and openid it returns are the inputs that getWeixinUserInfo takes.
        params.put("grant_type", "authorization_code");
        requestJson("https://api.weixin.qq.com/sns/oauth2/access_token", params, listener);
    }

    @Override
    public void submitInfo(String mobileno, String xhmsg, OnAPIListener<Boolean> listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ver", 1);
        // The mobile number is sent as username and xhmsg as info, with type fixed at 0; no token
        // is read, so no signed-in user is needed.
        params.put("username", mobileno);
        params.put("type", 0);
        params.put("info", xhmsg);
        params.put("isBase64", "0");
        requestResult(NetworkAPIConstant.SUBMIT_INFO_URL, params, listener);
    }

    @Override
    public void getUserTask(OnAPIListener<UserTaskEntity> listener) {
        // Repeats login's device identifiers along with the token. missionid -1 with action get is
        // the read form, while checkoutMission posts to the same URL with a real missionid and
        // action checkout.
        LinkedHashMap<String, Object> loginMap = new LinkedHashMap<>();
        loginMap.put("ver", 1);
        loginMap.put("appver", AppUtils.getAppVersionCode() + "");
        loginMap.put("channelid", AppUtils.getChannel() + "");
        loginMap.put("token", UserManager.getInstance().getUser().getToken());
        loginMap.put("imei", CoolUtils.getImei(TelviTra.getInstance()));
        loginMap.put("imsi", CoolUtils.getImsi(TelviTra.getInstance()));
        loginMap.put("androidid", CoolUtils.getAndroidId(TelviTra.getInstance()));
        loginMap.put("iccid", CoolUtils.getSimSerialOrId(TelviTra.getInstance()));
        loginMap.put("missionid", -1);
        loginMap.put("action", "get");
        loginMap.put("isBase64", "0");
        requestEntity(NetworkAPIConstant.USER_TASK_URL, loginMap, UserTaskEntity.class, listener);
    }

    @Override
    public void checkoutMission(int missionId, OnAPIListener<Boolean> listener) {
        LinkedHashMap<String, Object> loginMap = new LinkedHashMap<>();
        loginMap.put("ver", 1);
        loginMap.put("appver", AppUtils.getAppVersionCode() + "");
        loginMap.put("channelid", AppUtils.getChannel() + "");
        loginMap.put("token", UserManager.getInstance().getUser().getToken());
        loginMap.put("imei", CoolUtils.getImei(TelviTra.getInstance()));
        loginMap.put("imsi", CoolUtils.getImsi(TelviTra.getInstance()));
        loginMap.put("androidid", CoolUtils.getAndroidId(TelviTra.getInstance()));
        loginMap.put("iccid", CoolUtils.getSimSerialOrId(TelviTra.getInstance()));
        loginMap.put("missionid", missionId);
        loginMap.put("action", "checkout");
        loginMap.put("isBase64", "0");
        // Uses requestResult, so only a Boolean outcome reaches the listener, not a
        // UserTaskEntity.
        requestResult(NetworkAPIConstant.USER_TASK_URL, loginMap, listener);
    }

}
