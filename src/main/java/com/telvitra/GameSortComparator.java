package com.telvitra;

import java.util.Comparator;

import unnamed.GameInfo;

/** Game tab order: installed games (3004) first, then downloaded (3003), then the rest. */
class GameSortComparator implements Comparator<Object> {
    private final PagerActivity owner;

    GameSortComparator(PagerActivity owner) {
        this.owner = owner;
    }

    static int rank(GameInfo g) {
        return g.state == 3004 ? 0 : g.state == 3003 ? 1 : 2;
    }

    @Override
    public int compare(Object a, Object b) {
        return rank((GameInfo) a) - rank((GameInfo) b);
    }
}
