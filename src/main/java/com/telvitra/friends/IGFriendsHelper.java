package com.telvitra.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telvitra.R;
import com.telvitra.ui.KDialog;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestOptions;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.FriendItem;

/**
 * The old friends protocol (util.CommonHttp, URL rows 35 friend list, 36 search / add, 37
 * recommended friends, 39 free coins). Each kind of answer goes to the one listener set for it;
 * result codes are the server's (0 ok, 5 invalid, 37 no more pages, 55 already friends, 60 already
 * asked).
 */
public class IGFriendsHelper {
    static final String URL_FRIEND_LIST = "35";
    static final String URL_FRIEND_SEARCH = "36";
    static final String URL_FRIEND_RECOMMEND = "37";
    static final String URL_FRIEND_COINS = "39";

    public interface IGActionFriendsListener {
        void onActionResult(int errCode, FriendsActionRequest action);
    }

    public interface IGFriendsFetcerListener {
        void onFriendsFetched(int errCode, String message);
    }

    public interface IGFriendsFetcerUserListener {
        void onUserFriendsFetched(int errorCode, int actionType);
    }

    public interface IGAskCoinsListener {
        void onAskCoinsResult(int result);
    }

    private static IGFriendsHelper instance;
    private IGActionFriendsListener actionListener;
    private IGFriendsFetcerListener fetcherListener;
    private IGFriendsFetcerUserListener fetcherUserListener;
    private IGAskCoinsListener askCoinsListener;
    private final Map<String, String> avatarUrls = new HashMap<String, String>();

    public static synchronized IGFriendsHelper getInstance() {
        if (instance == null) {
            instance = new IGFriendsHelper();
        }
        return instance;
    }

    public void setActionListener(IGActionFriendsListener l) { actionListener = l; }
    public void clearActionListener() { actionListener = null; }
    public void setFetcherListener(IGFriendsFetcerListener l) { fetcherListener = l; }
    public void clearFetcherListener() { fetcherListener = null; }
    public void setFetcherUserListener(IGFriendsFetcerUserListener l) { fetcherUserListener = l; }
    public void clearFetcherUserListener() { fetcherUserListener = null; }
    public void setAskCoinsListener(IGAskCoinsListener l) { askCoinsListener = l; }
    public void clearAskCoinsListener() { askCoinsListener = null; }

    /** Logged out: asks the user to log in, and opens the login screen on OK. */
    public static void showConfirmDialog(final Context context) {
        KDialog dialog = new KDialog(context);
        dialog.setTitle(context.getString(R.string.tipDialogTitle));
        dialog.setMessage(R.string.dlg_notlogin_msg);
        dialog.setPositiveButton(R.string.dlg_notlogin_btn1);
        dialog.setNegativeButton(R.string.dlg_notlogin_btn2);
        dialog.setOnDialogListener(new KDialog.KDialogListener() {
            @Override
            public void onDialogResult(boolean ok, int i, boolean[] checked) {
                if (ok) {
                    context.startActivity(new Intent(context, com.telvitra.LoginActivity.class));
                }
            }
        });
        dialog.show();
    }

    public static void showTipDialog(Context context, String message) {
        KDialog dialog = new KDialog(context);
        dialog.setTitle(context.getString(R.string.tipDialogTitle));
        dialog.setMessage(message);
        dialog.setMiddleButton(R.string.tipDialogMiddleBtn);
        dialog.show();
    }

    public static void showMessageDialog(Context context, String message) {
        KDialog dialog = new KDialog(context);
        dialog.setMessage(message);
        dialog.setMiddleButton(R.string.tipDialogMiddleBtn);
        dialog.show();
    }

    private static RequestParams params(String urlId, String action) {
        RequestParams p = new RequestParams();
        p.put(-2, urlId);
        p.put(0, "1");
        p.put(1, action);
        p.put(1000, UserSession.getToken());
        return p;
    }

    private static RequestOptions quiet() {
        RequestOptions o = new RequestOptions();
        o.showLoading = false;
        return o;
    }

    /** The reply as JSON, or null when the request failed or the reply is not JSON. */
    private static JSONObject reply(int status, byte[] bytes) {
        if (status != 0 || bytes == null) {
            return null;
        }
        try {
            return new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            Logger.log("friends reply: " + e);
            return null;
        }
    }

    private FriendItem toItem(JSONObject j) {
        FriendItem item = new FriendItem();
        item.id = j.optString("id");
        item.name = j.optString("name");
        item.remark = j.optString("remark", null);
        item.level = j.optInt("level", -1);
        item.rankType = j.optInt("rank");
        item.status = j.optInt("status");
        String url = j.optString("avatar");
        if (!TextUtils.isEmpty(url)) {
            avatarUrls.put(item.id, url);
        }
        item.avatar = FriendManager.getInstance().getAvatarCache().get(item.id);
        return item;
    }

    /** One page of the user's friends into FriendManager (the first page replaces the list). */
    public void loadFriendList(final FriendListRequest request) {
        RequestParams p = params(URL_FRIEND_LIST, "list");
        String token = request.pageToken != null ? request.pageToken
                : (request.offset > 0 ? String.valueOf(request.offset) : null);
        if (token != null) {
            p.put(3, token);
        }
        new CommonHttp().request(p, quiet(), new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                JSONObject o = reply(status, bytes);
                int code = o == null ? -1 : o.optInt("result", -1);
                if (code == 0) {
                    FriendManager fm = FriendManager.getInstance();
                    ArrayList<FriendItem> list = request.pageToken == null && request.offset <= 0 ? new ArrayList<FriendItem>()
                            : new ArrayList<FriendItem>(fm.getFriends());
                    JSONArray a = o.optJSONArray("friends");
                    for (int i = 0; a != null && i < a.length(); i++) {
                        list.add(toItem(a.optJSONObject(i)));
                    }
                    fm.setFriends(list);
                    fm.setPageToken(o.has("next") ? o.optString("next") : null);
                    fm.setProfile(o.optString("nickname", null), o.optString("avatar", null));
                    fm.setFree(o.optInt("free_count"), o.optInt("free_limit"));
                    AppHolder.getInstance().setPrizesLeft(o.optInt("first_left"), o.optInt("second_left"));
                    loadAvatars(list);
                }
                if (fetcherListener != null) {
                    fetcherListener.onFriendsFetched(code, o == null ? "" : o.optString("msg"));
                }
            }
        });
    }

    /** Deletes the given friends; the action listener hears the result. */
    public void deleteFriends(ArrayList<String> ids) {
        FriendsActionRequest action = new FriendsActionRequest();
        action.action = FriendsActionRequest.ACTION_DELETE;
        action.ids.addAll(ids);
        RequestParams p = params(URL_FRIEND_LIST, "delete");
        p.put(4, TextUtils.join("#", ids));
        sendAction(p, action, null);
    }

    /** Looks a user up by name; a hit is put first in the recommendations. */
    public void searchUser(String name) {
        FriendsActionRequest action = new FriendsActionRequest();
        action.action = FriendsActionRequest.ACTION_SEARCH;
        action.name = name;
        RequestParams p = params(URL_FRIEND_SEARCH, "search");
        p.put(1001, name);
        sendAction(p, action, null);
    }

    /** Sends friend requests to the given users (their status becomes 2, asked). */
    public void addFriends(ArrayList<FriendItem> items) {
        FriendsActionRequest action = new FriendsActionRequest();
        action.action = FriendsActionRequest.ACTION_ADD;
        for (FriendItem item : items) {
            action.ids.add(item.id);
        }
        RequestParams p = params(URL_FRIEND_SEARCH, "add");
        p.put(4, TextUtils.join("#", action.ids));
        sendAction(p, action, items);
    }

    public void addFriend(FriendItem item) {
        ArrayList<FriendItem> one = new ArrayList<FriendItem>();
        one.add(item);
        addFriends(one);
    }

    private void sendAction(RequestParams p, final FriendsActionRequest action, final ArrayList<FriendItem> items) {
        new CommonHttp().request(p, quiet(), new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                JSONObject o = reply(status, bytes);
                int code = o == null ? -1 : o.optInt("result", -1);
                if (action.action == FriendsActionRequest.ACTION_SEARCH && code == 0) {
                    JSONObject user = o.optJSONObject("user");
                    if (user != null) {
                        ArrayList list = AppHolder.getInstance().getRecommendList();
                        list.add(0, toItem(user));
                        loadAvatars(list);
                    }
                }
                if (items != null && (code == 0 || code == 60)) {
                    for (FriendItem item : items) {
                        item.status = 2;
                    }
                }
                if (actionListener != null) {
                    actionListener.onActionResult(code, action);
                }
            }
        });
    }

    /**
     * Recommended friends for a game (-1 all games) into AppHolder's list. The fetch-user listener
     * hears (0, 1) on success and (code, 2) on failure.
     */
    public void sendCoinsToFriend(InviteRequest request) {
        RequestParams p = params(URL_FRIEND_RECOMMEND, "recommend");
        p.put(4000, String.valueOf(request.gameId));
        p.put(5, String.valueOf(request.count));
        new CommonHttp().request(p, quiet(), new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                JSONObject o = reply(status, bytes);
                int code = o == null ? -1 : o.optInt("result", -1);
                if (code == 0) {
                    ArrayList list = AppHolder.getInstance().getRecommendList();
                    list.clear();
                    JSONArray a = o.optJSONArray("friends");
                    for (int i = 0; a != null && i < a.length(); i++) {
                        list.add(toItem(a.optJSONObject(i)));
                    }
                    loadAvatars(list);
                }
                if (fetcherUserListener != null) {
                    fetcherUserListener.onUserFriendsFetched(code, code == 0 ? 1 : 2);
                }
            }
        });
    }

    /** Asks the given friends for free coins; the ask-coins listener hears the result. */
    public void askCoins(ArrayList<String> ids) {
        RequestParams p = params(URL_FRIEND_COINS, "ask");
        p.put(4, TextUtils.join("#", ids));
        new CommonHttp().request(p, quiet(), new CommonHttp.CommonHttpCallBack() {
            @Override
            public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
                JSONObject o = reply(status, bytes);
                int code = o == null ? -1 : o.optInt("result", -1);
                if (askCoinsListener != null) {
                    askCoinsListener.onAskCoinsResult(code);
                }
            }
        });
    }

    private void loadAvatars(ArrayList list) {
        for (Object o : new ArrayList(list)) {
            FriendItem item = (FriendItem) o;
            if (item.avatar == null) {
                loadAvatar(item.id, item.name);
            }
        }
    }

    /** Fetches one avatar in the background into the avatar cache, under the id and the name. */
    public void loadAvatar(final String id, final String name) {
        final String url = avatarUrls.get(id);
        if (url == null || FriendManager.getInstance().getAvatarCache().containsKey(id)) {
            return;
        }
        DisplayUtils.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = DisplayUtils.openStream(url, 2);
                Bitmap b = null;
                if (in != null) {
                    try {
                        b = BitmapFactory.decodeStream(in);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Logger.log("avatar stream close: " + e);
                        }
                    }
                }
                if (b == null) {
                    return;
                }
                Map<String, Bitmap> cache = FriendManager.getInstance().getAvatarCache();
                synchronized (cache) {
                    cache.put(id, b);
                    if (name != null) {
                        cache.put(name, b);
                    }
                }
                GetUserAvatarMgr.getInstance().onAvatarLoaded();
            }
        });
    }
}
