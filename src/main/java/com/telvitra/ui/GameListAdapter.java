package com.telvitra.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.CardInfo;
import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;

import unnamed.GameInfo;

/**
 * Game cards of the game page: name, size or state, a progress bar while downloading and an
 * action button: open (installed, 3004), install (downloaded, 3003) or download.
 */
class GameListAdapter extends BaseAdapter {
    private final MyGameView owner;
    private ArrayList data;

    GameListAdapter(MyGameView owner, ArrayList data) {
        this.owner = owner;
        this.data = data != null ? data : new ArrayList();
    }

    public void setData(ArrayList data) {
        this.data = data != null ? data : new ArrayList();
    }

    public ArrayList getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        final GameInfo game = (GameInfo) data.get(position);
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        int pad = DisplayUtils.dpToPx(ctx, 16);
        card.setPadding(pad, pad, pad, pad);
        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(ctx);
        name.setText(game.name);
        name.setTextColor(Color.BLACK);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        final TextView status = new TextView(ctx);
        status.setText(DisplayUtils.formatSize(game.size));
        status.setTextColor(Color.GRAY);
        row.addView(status);
        final TextView action = new TextView(ctx);
        action.setPadding(pad, 0, 0, 0);
        action.setTextColor(Color.BLUE);
        action.setText(ctx.getString(game.state == 3004 ? R.string.game_open
                : game.state == 3003 ? R.string.game_install : R.string.game_download));
        row.addView(action);
        card.addView(row);
        ProgressBar progress = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setProgress(game.percent);
        progress.setVisibility(game.state == 3002 ? View.VISIBLE : View.GONE);
        card.addView(progress);
        final CardInfo cardInfo = new CardInfo();
        cardInfo.progressPanel = progress;
        cardInfo.actionButton = action;
        cardInfo.statusText = status;
        cardInfo.progressBar = progress;
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (game.state == 3004) {
                    owner.mActivity.promptBeforeLaunch(cardInfo, game);
                } else if (game.state == 3003) {
                    owner.verifyAndDownload(cardInfo, game);
                } else {
                    owner.startDownload(cardInfo, game);
                }
            }
        });
        return card;
    }
}
