package com.telvitra.adapter.viewholder;

import android.content.Context;

import com.telvitra.R;
import com.telvitra.common.base.adapter.viewholder.BaseViewHolder;
import com.telvitra.download.DownloadTask;
import com.telvitra.view.game.GameUnitView;

import org.xutils.view.annotation.ViewInject;

/**
 * List row that hands a DownloadTask to a GameUnitView.
 */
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
    protected void update(Object item) {
        // A non-DownloadTask item throws ClassCastException; null passes through and is ignored by
        // bind.
        bind((DownloadTask) item);
    }

    protected void bind(DownloadTask task){
        // A null task leaves the unit view showing the previously bound task.
        if(null != task){
            gameUnitView.setDownloadTask(task);
        }
    }
}
