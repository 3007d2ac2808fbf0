/*
 * Groups constant interfaces; only Action defines values, the two click codes that
 * DownloadController.onItemAction switches on to start a download or open a game's detail page.
 */
package com.telvitra.constant;

public interface ActionConstant {
    interface Action {
        int ACTION_DOWNLOAD_CLICK = 10003;

        int ACTION_GAME_DETAIL_CLICK = 10004;
    }
    /*
     * http请求参数
     */
    interface HttpParams {
    }

    /*
     * 请求的URL,除了config中的url
     */
    interface URL {
    }

    /*
     * 类型定义，状态定义等
     */
    interface Type {
    }


    /*
     * 状态码
     */
    interface Code {
    }

    /*
     * 字符串前后缀等等
     */
    interface FixString {
    }

    /**
     * 首页跳转类别
     */
    interface JumpCategory {
    }

    interface IntentKey {
    }
}
