/*
 * Lists finished downloads from the base class's installList and puts each newly completed
 * download at the top of that list.
 */
package com.telvitra.fragment;

import com.telvitra.controller.OnDownloadCompleteListener;
import com.telvitra.cool.game.Tile;

public class DownloadedFragment extends BaseDownloadFragment {

    @Override
    public void disablePullDownRefresh() {
        super.disablePullDownRefresh();
        // With pull-down disabled, the list is filled once from installList instead of being
        // loaded page by page.
        getRefreshController().refreshComplete(installList);
    }

    @Override
    protected void initListener() {
        super.initListener();
        controller.setOnDownloadCompleteListener(new OnDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(Tile tile) {
                try {
                    // Nothing is inserted when the tile, the adapter or its list is null. The tile
                    // goes in at index 0, so the newest download comes first.
                    if (tile != null && gameAdapter != null && gameAdapter.getList() != null) {
                        gameAdapter.getList().add(0, tile);
                        gameAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
