package com.telvitra.friends;

/** Friends were deleted: the list shows what is left (the no-friend page when nothing is). */
class DeleteSuccessRunnable implements Runnable {
    private final MyFriendListView view;

    DeleteSuccessRunnable(MyFriendListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.adapter.setFriends(FriendManager.getInstance().getFriends());
        view.adapter.notifyDataSetChanged();
        view.updateButtonState();
        if (FriendManager.getInstance().getFriends().size() == 0) {
            view.friendView.showNoFriendView();
        }
    }
}
