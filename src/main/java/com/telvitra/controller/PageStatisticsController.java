/*
 * Reports page views to Umeng MobclickAgent, starting pageName on resume and ending it on pause;
 * when reportSession is set, it also reports session resume and pause with the context.
 */
package com.telvitra.controller;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import com.telvitra.common.base.controller.BaseController;

/**
 * 页面统计的控制器
 * <p>
 * {@link #pageName}:页面名称,{@link #reportSession}:是否同时统计会话
 */

public class PageStatisticsController extends BaseController {

    private boolean reportSession;

    private String pageName;

    public PageStatisticsController(Context context, boolean reportSession, String pageName) {
        super(context);
        this.reportSession = reportSession;
        this.pageName = pageName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开启页面
        MobclickAgent.onPageStart(pageName);
        if (reportSession) {
            MobclickAgent.onResume(context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume, so each resume needs a matching pause.
        MobclickAgent.onPageEnd(pageName);
        if (reportSession) {
            MobclickAgent.onPause(context);
        }
    }
}
