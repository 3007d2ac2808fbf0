package com.telvitra;

import java.util.Comparator;

import unnamed.GameInfo;

/** Battle tab order: installed first, then the most players online. */
class FriendSortComparator implements Comparator<Object> {
    private final PagerActivity owner;

    FriendSortComparator(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object a, Object b) {
        GameInfo ga = (GameInfo) a;
        GameInfo gb = (GameInfo) b;
        int r = GameSortComparator.rank(ga) - GameSortComparator.rank(gb);
        return r != 0 ? r : gb.progress - ga.progress;
    }
}
