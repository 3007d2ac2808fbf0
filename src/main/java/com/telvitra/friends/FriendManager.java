package com.telvitra.friends;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.FriendItem;

/** The old friends pages' state: the friend list, selection, avatar cache and a pending tab. */
public class FriendManager {
    private static FriendManager instance;
    private ArrayList<FriendItem> friends = new ArrayList<FriendItem>();
    private final ArrayList<String> selectedIds = new ArrayList<String>();
    private final Map<String, Bitmap> avatars = new HashMap<String, Bitmap>();
    private int pendingTab = -1;
    private String pageToken;
    private String nickname;
    private String avatar;
    private int freeCount;
    private int freeLimit;

    public static synchronized FriendManager getInstance() {
        if (instance == null) {
            instance = new FriendManager();
        }
        return instance;
    }

    /** Clears what a previous user left before the friends page shows. */
    public void prepare() {
        selectedIds.clear();
    }

    public ArrayList<FriendItem> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<FriendItem> friends) {
        this.friends = friends != null ? friends : new ArrayList<FriendItem>();
    }

    public void clearFriends() {
        friends.clear();
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public void addSelected(String id) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
    }

    public void removeSelected(String id) {
        selectedIds.remove(id);
    }

    public void clearSelected() {
        selectedIds.clear();
    }

    public void clearSelectedIds() {
        selectedIds.clear();
    }

    public Map<String, Bitmap> getAvatarCache() {
        return avatars;
    }

    public Map<String, Bitmap> getAvatarMap() {
        return avatars;
    }

    public void clearAvatars() {
        avatars.clear();
    }

    /** The tab the friends page should open on next (-1 none). */
    public int getPendingTab() {
        return pendingTab;
    }

    public void setPendingTab(int tab) {
        pendingTab = tab;
    }

    /** Where the next page of the friend list starts; null for the first page. */
    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String token) {
        pageToken = token;
    }

    /** The signed-in user's name and avatar URL, as the friend list reply gave them. */
    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setProfile(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    /** Free coins received today and the daily limit. */
    public int getFreeCount() {
        return freeCount;
    }

    public int getFreeLimit() {
        return freeLimit;
    }

    public void setFree(int count, int limit) {
        freeCount = count;
        freeLimit = limit;
    }

    public ArrayList<FriendItem> getLocalFriends() {
        return friends;
    }

    /** Loads one friend's avatar into the cache (under id and name) and tells the avatar listener. */
    public void requestAvatar(String id) {
        for (FriendItem item : new ArrayList<FriendItem>(friends)) {
            if (id != null && id.equals(item.id)) {
                IGFriendsHelper.getInstance().loadAvatar(item.id, item.name);
            }
        }
    }
}
