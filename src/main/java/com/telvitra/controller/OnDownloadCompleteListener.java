/*
 * Callback that DownloadController invokes with a game's Tile when its download completes.
 */
package com.telvitra.controller;

import com.telvitra.cool.game.Tile;

/**
 * <p>下载完成监听</p>
 *
 */
public interface OnDownloadCompleteListener {
    void onDownloadComplete(Tile info);
}
