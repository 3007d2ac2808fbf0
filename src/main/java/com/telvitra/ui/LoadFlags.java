package com.telvitra.ui;

/** Which of the five category rows of the game page load. */
class LoadFlags {
    private final MyGameView owner;
    boolean loadFirst;
    boolean loadSecond;
    boolean loadThird;
    boolean loadFourth;
    boolean loadFifth;

    LoadFlags(MyGameView owner) {
        this.owner = owner;
    }
}
