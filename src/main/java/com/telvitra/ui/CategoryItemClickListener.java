package com.telvitra.ui;

import android.view.View;
import android.widget.AdapterView;

import com.telvitra.util.AppManager;

import unnamed.GameCategory;

/** A category of the grid: the grid closes and the category's games load. */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    private final MyGameView owner;

    CategoryItemClickListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedIndex = position;
        owner.offsetFree = 0;
        owner.offsetPaid = 0;
        owner.overlayMode = 0;
        owner.setupGrid();
        AppManager.getInstance().getMyApps().clear();
        GameCategory category = (GameCategory) AppManager.getInstance().getCategories().get(position);
        new MyGameView$LoadAppTask(owner, 4, category.keyword).execute(new Void[]{null, null, null});
    }
}
