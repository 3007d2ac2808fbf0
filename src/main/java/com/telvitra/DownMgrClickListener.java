package com.telvitra;

import android.view.View;

/**
 * The download manager's top bar and delete button (ids set in initViews): back 3, edit / finish 5,
 * delete 7, select all 9.
 */
class DownMgrClickListener implements View.OnClickListener {
    private final DownMgrActivity owner;

    DownMgrClickListener(DownMgrActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 3:
            owner.onBackPressed();
            break;
        case 5:
            owner.editMode = owner.editMode == 0 ? 1 : 0;
            owner.onTabChanged(owner.tabMode);
            break;
        case 7:
            if (owner.selectedCount > 0) {
                owner.deleteSelected();
                owner.onTabChanged(owner.tabMode);
            }
            break;
        case 9:
            owner.setAllSelected(owner.allSelected == 0);
            owner.onTabChanged(owner.tabMode);
            break;
        default:
            break;
        }
    }
}
