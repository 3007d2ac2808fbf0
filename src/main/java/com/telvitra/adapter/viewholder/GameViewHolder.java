/*
 * Binds a game row: the holder inflates item_game, hands each DownloadTask to its GameUnitView for
 * display, and sends that view's child clicks on through the base holder's click path. A null task
 * is skipped, which leaves the view bound to its previous task.
 */
package com.telvitra.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.telvitra.R;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.download.DownloadTask;
import com.telvitra.view.game.GameUnitView;

import org.xutils.view.annotation.ViewInject;

public class GameViewHolder extends BaseViewHolder{

    @ViewInject(R.id.gameUnitView)
    private GameUnitView gameUnitView;

    public GameViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_game;
    }

    @Override
    protected void initListener() {
        // Calling super keeps whatever listeners the base holder installs; this method only adds
        // the GameUnitView forwarding.
        super.initListener();
        // the row's button and body go to the adapter's listener with the row's position
        gameUnitView.setOnChildViewClickListener(new OnChildViewClickListener() {
            @Override
            public void onChildViewClick(View childView, int action, Object data) {
                onItemChildViewClick(childView, action, data);
            }
        });
    }

    @Override
    protected void update(Object item) {
        bind((DownloadTask) item);
    }

    protected void bind(DownloadTask task){
        if(null != task){
            gameUnitView.setDownloadTask(task);
        }
    }
}
