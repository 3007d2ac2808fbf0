package com.telvitra.friends;

import android.view.View;

/** The edit button: the first tap shows the check boxes, the next one asks to delete the checked friends (or leaves edit mode when none is checked). */
class SearchClickListener implements View.OnClickListener {
    private final MyFriendListView view;

    SearchClickListener(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.selectedIndex == 0) {
            view.selectedIndex = 1;
            view.adapter.setEditMode(1);
            view.adapter.notifyDataSetChanged();
        } else if (FriendManager.getInstance().getSelectedIds().size() > 0) {
            view.showConfirmDialog(view.context);
        } else {
            view.selectedIndex = 0;
            view.adapter.setEditMode(0);
            view.adapter.notifyDataSetChanged();
        }
    }
}
