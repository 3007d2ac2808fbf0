package com.telvitra.friends;

import com.telvitra.ui.KDialog;
import java.util.ArrayList;

/** The delete confirmation: on OK the checked friends are deleted on the server. */
class DeleteDialogListener implements KDialog.KDialogListener {
    private final MyFriendListView view;
    private final KDialog dialog;

    DeleteDialogListener(MyFriendListView view, KDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int i, boolean[] checked) {
        if (ok) {
            if (view.progressBar != null) {
                view.progressBar.show();
            }
            IGFriendsHelper.getInstance().deleteFriends(new ArrayList<String>(FriendManager.getInstance().getSelectedIds()));
        }
    }
}
