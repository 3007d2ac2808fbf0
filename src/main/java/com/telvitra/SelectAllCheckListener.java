package com.telvitra;

import android.widget.CompoundButton;
import com.telvitra.friends.FriendManager;
import unnamed.FriendItem;

/** The select-all box: checks or unchecks every friend. */
class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final FreeCoinsActivity activity;

    SelectAllCheckListener(FreeCoinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        for (Object o : activity.friendAdapter.getItems()) {
            FriendItem item = (FriendItem) o;
            item.checked = checked;
            item.selected = checked;
            if (checked) {
                FriendManager.getInstance().addSelected(item.id);
            } else {
                FriendManager.getInstance().removeSelected(item.id);
            }
        }
        activity.friendAdapter.notifyDataSetChanged();
    }
}
