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
}
