package com.telvitra.networkapi;

import com.telvitra.common.listener.OnAPIListener;

/**
 * Statistics events; implemented by apis.StatisticsApiImpl.
 */
public interface GCStatisticsAPI {
    void statRegister(OnAPIListener<Boolean> listener);

    void statLoginSuccess(OnAPIListener<Boolean> listener);

    void statLoginFail(OnAPIListener<Boolean> listener);

    void statRegisterFail(OnAPIListener<Boolean> listener);

    void statVideoOpen(OnAPIListener<Boolean> listener);

    void statVideoOpenFail(OnAPIListener<Boolean> listener);

    void statVideoClose(OnAPIListener<Boolean> listener);

    void statVideoCloseFail(OnAPIListener<Boolean> listener);

    void statAppExit(OnAPIListener<Boolean> listener);

    void statGameIds(String gameIds, OnAPIListener<Boolean> listener);

    void statOpenFrom(int type, OnAPIListener<Boolean> listener);

    void statPushOpen(OnAPIListener<Boolean> listener);

    void statPushClick(OnAPIListener<Boolean> listener);

    void statShareChannel(String channel, OnAPIListener<Boolean> listener);

    void statShare(String shardEnum, OnAPIListener<Boolean> listener);

    void statDownloadCancel(int gameid, OnAPIListener<Boolean> listener);

    void statDownloadStart(int gameid, OnAPIListener<Boolean> listener);

    void statInstallFinish(int gameid, OnAPIListener<Boolean> listener);

    void statFeedback(int gameid, String feedback, OnAPIListener<Boolean> listener);

    void statSearch(String key, String searchTime, OnAPIListener<Boolean> listener);

    void statGameDetail(String gameId, OnAPIListener<Boolean> listener);

    void statHomeOpen(OnAPIListener<Boolean> listener);

    void statGameCenterOpen(OnAPIListener<Boolean> listener);

    void statRankOpen(OnAPIListener<Boolean> listener);

    void statMineOpen(OnAPIListener<Boolean> listener);

    void statTabClick(int type, OnAPIListener<Boolean> listener);

    void statGameView(int gameid, OnAPIListener<Boolean> listener);

    void statGameInstall(int gameid, OnAPIListener<Boolean> listener);

    void statDownloadTime(int gameid, OnAPIListener<Boolean> listener);

    void statInstallTime(int gameid, OnAPIListener<Boolean> listener);

    void statGameOpen(int gameid, OnAPIListener<Boolean> listener);

    void statLaunchSuccess(OnAPIListener<Boolean> listener);

    void statLaunchFail(OnAPIListener<Boolean> listener);

    void statOnline(OnAPIListener<Boolean> listener);

    void statOnlineFail(OnAPIListener<Boolean> listener);

    void statCoins(String objId, String coins, OnAPIListener<Boolean> listener);

    void statObjectClick(String objId, OnAPIListener<Boolean> listener);

    void statVideoPlay(String objId, OnAPIListener<Boolean> listener);
}
