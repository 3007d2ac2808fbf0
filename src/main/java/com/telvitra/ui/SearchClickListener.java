package com.telvitra.ui;

import android.view.View;

/** "Search": the keyword is searched (see runSearch). */
class SearchClickListener implements View.OnClickListener {
    private final SearchView owner;

    SearchClickListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        runSearch(owner);
    }

    /**
     * Searches the keyword through manager.GameSearchManager (results go to its listeners, the
     * game page among them), keeps it in the history and hides the keyboard. An empty keyword
     * does nothing.
     */
    static void runSearch(SearchView owner) {
        String keyword = owner.getKeyword();
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        unnamed.SearchHistoryItem item = new unnamed.SearchHistoryItem();
        item.keyword = keyword;
        SearchView.recordHistory(owner, item);
        if (owner.historyAdapter != null) {
            owner.historyAdapter.notifyDataSetChanged();
        }
        owner.hideKeyboard();
        owner.hideMask();
        com.telvitra.manager.GameSearchManager.getInstance().searchGames(owner.getSearchCategory(), keyword);
    }
}
