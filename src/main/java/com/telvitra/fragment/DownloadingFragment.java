/*
 * Lists active download tasks from the base class's taskList and removes a task's row when its
 * download completes, finding the row by caption.
 */
package com.telvitra.fragment;

import com.telvitra.controller.OnDownloadCompleteListener;
import com.telvitra.cool.game.Tile;

public class DownloadingFragment extends BaseDownloadFragment {

    @Override
    public void disablePullDownRefresh() {
        super.disablePullDownRefresh();
        // With pull-down disabled, the list is filled once from taskList.
        getRefreshController().refreshComplete(taskList);
    }

    @Override
    protected void initListener() {
        super.initListener();
        controller.setOnDownloadCompleteListener(new OnDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(Tile tile) {
                if (tile != null) {
                    // Rows are matched by caption, so if several tasks share a caption only the
                    // first one is removed. A return of -1 leaves the list untouched.
                    int i = indexOfTask(tile.getCaption());
                    if (i != -1) {
                        gameAdapter.remove(i);
                        gameAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Linear scan that returns the first index whose caption equals the given one. It returns -1
     * when the list is null or empty, or when no row matches.
     */
    private int indexOfTask(String caption) {
        if (gameAdapter.getList() != null && gameAdapter.getList().size() > 0) {
            for (int i = 0; i < gameAdapter.getList().size(); i++) {
                if (gameAdapter.getList().get(i).getCaption().equals(caption)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
