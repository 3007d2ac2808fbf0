package com.telvitra.ui;

/** Puts the focus into the search box once the overlay is shown. */
class FocusInputRunnable implements Runnable {
    private final SearchView owner;

    FocusInputRunnable(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.searchInput != null) {
            owner.searchInput.requestFocus();
            owner.showKeyboard();
        }
    }
}
