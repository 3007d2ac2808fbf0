package com.telvitra.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.telvitra.R;
import com.telvitra.cool.CoolUtils;
import com.telvitra.cool.FileUtils;
import com.telvitra.cool.game.Tile;
import com.telvitra.download.DownloadManager;
import com.telvitra.download.DownloadTask;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Checks the downloaded package of a game against the checksum of its catalogue row (signature,
 * upper-case MD5) off the main thread, then calls back on the main thread. With showDialog set, a
 * mismatch offers to download the package again.
 */
public class CheckAppMd5Task extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private Tile tile;
    private CheckAppMd5AfterInterface after;
    private boolean showDialog;

    public CheckAppMd5Task(Context context, Tile tile, CheckAppMd5AfterInterface after, boolean showDialog) {
        this.context = context;
        this.tile = tile;
        this.after = after;
        this.showDialog = showDialog;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (tile == null) {
            return false;
        }
        String path = DownloadManager.getInstance().getCompletedPath(CoolUtils.buildChannelUrl(tile));
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (TextUtils.isEmpty(tile.signature)) {
            return true;
        }
        String md5 = FileUtils.getFileMd5(path);
        return md5 != null && md5.equalsIgnoreCase(tile.signature);
    }

    @Override
    protected void onPostExecute(Boolean valid) {
        if (after == null) {
            return;
        }
        if (valid) {
            after.handleAfterCheckAppTrue();
            return;
        }
        after.handleAfterCheckAppFalse();
        if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            final String url = CoolUtils.buildChannelUrl(tile);
            final DownloadTask task = DownloadManager.getInstance().getTask(url);
            if (task == null) {
                return;
            }
            final MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(context.getString(R.string.apk_error_title))
                    .setMessage(context.getString(R.string.apk_error_msg))
                    .setPositiveButton(context.getString(R.string.redownload), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DownloadManager.getInstance().redownloadTask(url);
                        }
                    })
                    .setNegativeButton(context.getString(android.R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }
}
