package com.telvitra.friends;

import java.util.Comparator;
import unnamed.FriendItem;

/** Friends by level, highest first, then by name. */
class FriendComparator implements Comparator {
    private final FriendListAdapter adapter;

    FriendComparator(FriendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object a, Object b) {
        FriendItem x = (FriendItem) a;
        FriendItem y = (FriendItem) b;
        if (x.level != y.level) {
            return y.level - x.level;
        }
        String nx = x.name == null ? "" : x.name;
        String ny = y.name == null ? "" : y.name;
        return nx.compareToIgnoreCase(ny);
    }
}
