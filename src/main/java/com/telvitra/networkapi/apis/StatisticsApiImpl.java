/*
 * StatisticsApiImpl turns each stat call into one analytics event posted to
 * NetworkAPIConstant.STATISTICS_URL. Each public method builds a fresh HashMap of event-specific
 * fields and picks an event code from the fields below. It then hands off to sendSuccessEvent,
 * sendFailEvent or sendEvent, passing start and end times for timed events. sendEvent adds
 * eventId, userId when logged in, the common fields from addCommonParams, state, the optional
 * times and eventTime, then calls postStatistics. Start times are read from the GCStatisticsUtil
 * singleton at send time, and end times come from the current clock. The codes are non-final
 * package-level instance fields read on every call, so changing one changes every event that uses
 * it.
 */
package com.telvitra.networkapi.apis;

import android.text.TextUtils;

import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.networkapi.GCStatisticsAPI;
import com.telvitra.networkapi.NetworkAPIConstant;
import com.telvitra.user.UserManager;
import com.telvitra.util.GCStatisticsUtil;

import java.util.HashMap;

/**
 * Maps each stat call to an event code and posts it through sendEvent. Codes are strings of the
 * form group or group-sub, such as "08-2".
 */
public class StatisticsApiImpl extends BaseStatisticsApi implements GCStatisticsAPI {

    /**
     * Shared by statLaunchSuccess and statLaunchFail, which differ only in the state value they
     * send.
     */
    String launchCode = "00";
    String homeOpenCode = "01-1";
    String gameCenterOpenCode = "01-2";
    String rankOpenCode = "01-3";
    String mineOpenCode = "01-4";
    /**
     * statTabClick uses tabCode1, tabCode2 and tabCode3 for types 0, 1 and 3.
     */
    String tabCode1 = "01-5";
    String tabCode2 = "01-6";
    String tabCode3 = "01-7";
    String gameViewCode = "02-1";
    String gameInstallCode = "02-2";
    String downloadTimeCode = "03";
    String installTimeCode = "04";
    String gameOpenCode = "05";
    String searchCode = "06";
    String gameDetailCode = "07";
    /**
     * statDownloadCancel, statDownloadStart and statDownloadTime all send the start time from
     * getDownloadStartTime for the game, so these three codes carry the same fields and differ
     * only in eventId.
     */
    String downloadCancelCode = "08-1";
    String downloadStartCode = "08-2";
    String installFinishCode = "08-3";
    String feedbackCode = "09-1";
    String shareCode = "10";
    String shareChannelCode = "11";
    /**
     * Filled by statOpenFrom with type + 1, so types 0 to 3 give "12-1" to "12-4".
     */
    String pushFormat = "12-%s";
    /**
     * These codes sit above the 12-1 to 12-6 ids that statOpenFrom produces, so push clicks and
     * opens never share an id with an open-from type.
     */
    String pushClickCode = "12-7";
    String pushOpenCode = "12-8";
    String gameIdsCode = "13";
    String appExitCode = "14";
    String videoOpenCode = "15-1";
    String videoCloseCode = "15-2";
    String loginSuccessCode = "16";
    String registerCode = "17";
    String onlineCode = "27";
    String tabCode4 = "26";
    String tabCode5 = "25";
    String coinsCode = "24";
    String unusedCode = "23";
    String objectClickCode = "20-1";
    String objectCode2 = "20-2";
    String videoPlayCode = "19";
    String tabCode6 = "18";

    String unknownValue = "unknown";

    /**
     * Sent as state: successFlag for success events and failFlag for failures.
     */
    String successFlag = "1", failFlag = "0";

    @Override
    public void statRegister(OnAPIListener<Boolean> listener) {
        // Register success and failure share registerCode. The receiver can only tell them apart
        // by state, "1" or "0".
        sendSuccessEvent(new HashMap<String, Object>(), registerCode, listener);
    }

    @Override
    public void statLoginSuccess(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), loginSuccessCode, listener);
    }

    @Override
    public void statLoginFail(OnAPIListener<Boolean> listener) {
        // A failed login reuses loginSuccessCode, so it goes out with the same eventId as a
        // success, with state "0".
        sendFailEvent(new HashMap<String, Object>(), loginSuccessCode, listener);
    }

    @Override
    public void statRegisterFail(OnAPIListener<Boolean> listener) {
        sendFailEvent(new HashMap<String, Object>(), registerCode, listener);
    }

    @Override
    public void statVideoOpen(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), videoOpenCode, listener);
    }

    @Override
    public void statVideoOpenFail(OnAPIListener<Boolean> listener) {
        sendFailEvent(new HashMap<String, Object>(), videoOpenCode, listener);
    }

    @Override
    public void statVideoClose(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), videoCloseCode, listener);
    }

    @Override
    public void statVideoCloseFail(OnAPIListener<Boolean> listener) {
        sendFailEvent(new HashMap<String, Object>(), videoCloseCode, listener);
    }

    @Override
    public void statAppExit(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), appExitCode, listener);
    }

    @Override
    public void statGameIds(String gameIds, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // gameIds is stored as given, including null or empty, unlike putShareChannel, which
        // leaves out an empty channel.
        putGameIds(params, gameIds);
        sendSuccessEvent(params, gameIdsCode, listener);
    }

    @Override
    public void statOpenFrom(int type, OnAPIListener<Boolean> listener) {
        // params stays empty, so the event carries only the fields that sendEvent adds.
        HashMap<String, Object> params = new HashMap<>();
        String eventId = unknownValue;
        // Types 4 and 6 map to the literal codes "12-6" and "12-5", while 5 and 7 reuse tabCode5
        // "25" and tabCode4 "26". Any other type keeps "unknown", which passes the empty check in
        // sendEvent and is posted as that event id.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                // String.format boxes type + 1 and %s prints it in decimal. For example, type 2
                // gives 3, which produces "12-3".
                eventId = String.format(pushFormat, type + 1);
                break;
            case 4:
                eventId = "12-6";
                break;
            case 5:
                eventId = tabCode5;
                break;
            case 6:
                eventId = "12-5";
                break;
            case 7:
                eventId = tabCode4;
                break;
        }
        // eventId is never null or empty here, because it starts as unknownValue. The empty-id
        // check in sendEvent therefore cannot throw from this method.
        sendSuccessEvent(params, eventId, listener);
    }

    @Override
    public void statPushOpen(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), pushOpenCode, listener);
    }

    @Override
    public void statPushClick(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), pushClickCode, listener);
    }

    @Override
    public void statShareChannel(String channel, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        putShareChannel(params, channel);
        sendSuccessEvent(params, shareChannelCode, listener);
    }

    @Override
    public void statShare(String shardEnum, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The share kind is sent under the key actId. A null value is put into the map as it is.
        params.put("actId", shardEnum);
        sendSuccessEvent(params, shareCode, listener);
    }

    @Override
    public void statDownloadCancel(int gameid, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // gameId is stored as a boxed Integer here, while statGameDetail stores a String under the
        // same key.
        params.put("gameId", gameid);
        // The start time is read from GCStatisticsUtil for this game. If it comes back empty, only
        // endTimeStr, the current time in milliseconds, is sent.
        sendEvent(params, downloadCancelCode, successFlag, GCStatisticsUtil.getInstance().getDownloadStartTime(gameid), String.valueOf(System.currentTimeMillis()), listener);
    }

    @Override
    public void statDownloadStart(int gameid, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameid);
        sendEvent(params, downloadStartCode, successFlag, GCStatisticsUtil.getInstance().getDownloadStartTime(gameid), String.valueOf(System.currentTimeMillis()), listener);
    }

    @Override
    public void statInstallFinish(int gameid, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameid);
        // The install-finish event carries no times. statInstallTime reports the duration
        // separately under installTimeCode.
        sendSuccessEvent(params, installFinishCode, listener);
    }

    @Override
    public void statFeedback(int gameid, String feedback, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameid);
        // Feedback text and search keys, in statSearch, both travel under the key content. The
        // eventId tells them apart.
        params.put("content", feedback);
        sendSuccessEvent(params, feedbackCode, listener);
    }

    @Override
    public void statSearch(String key, String searchTime, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", key);
        // searchTime comes from the caller and is sent as startTimeStr, with the current time as
        // endTimeStr.
        sendEvent(params, searchCode, successFlag, searchTime, String.valueOf(System.currentTimeMillis()), listener);
    }

    @Override
    public void statGameDetail(String gameId, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The id is passed through as the caller's String, with no parsing.
        params.put("gameId", gameId);
        sendSuccessEvent(params, gameDetailCode, listener);
    }

    @Override
    public void statHomeOpen(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), homeOpenCode, listener);
    }

    @Override
    public void statGameCenterOpen(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), gameCenterOpenCode, listener);
    }

    @Override
    public void statRankOpen(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), rankOpenCode, listener);
    }

    @Override
    public void statMineOpen(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), mineOpenCode, listener);
    }

    @Override
    public void statTabClick(int type, OnAPIListener<Boolean> listener) {
        // The map is created even when the type matches no case, in which case it is simply
        // dropped.
        HashMap<String, Object> params = new HashMap<>();
        // Type 2 maps to tabCode6 ("18"), not to the next 01-x code. Any other type sends nothing,
        // and the listener is never called.
        switch (type) {
            case 0:
                sendSuccessEvent(params, tabCode1, listener);
                break;
            case 1:
                sendSuccessEvent(params, tabCode2, listener);
                break;
            case 2:
                sendSuccessEvent(params, tabCode6, listener);
                break;
            case 3:
                sendSuccessEvent(params, tabCode3, listener);
                break;
        }
    }

    @Override
    public void statGameView(int gameid, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameid);
        sendSuccessEvent(params, gameViewCode, listener);
    }

    @Override
    public void statGameInstall(int gameid, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameid);
        sendSuccessEvent(params, gameInstallCode, listener);
    }

    @Override
    public void statDownloadTime(int gameid, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameid);
        sendEvent(params, downloadTimeCode, successFlag, GCStatisticsUtil.getInstance().getDownloadStartTime(gameid), String.valueOf(System.currentTimeMillis()), listener);
    }

    @Override
    public void statInstallTime(int gameid, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameid);
        // Install timing uses getInstallStartTime instead of the download start, so the span runs
        // from the recorded install start to now.
        sendEvent(params, installTimeCode, successFlag, GCStatisticsUtil.getInstance().getInstallStartTime(gameid), String.valueOf(System.currentTimeMillis()), listener);
    }

    @Override
    public void statGameOpen(int gameid, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameid);
        sendSuccessEvent(params, gameOpenCode, listener);
    }

    @Override
    public void statLaunchSuccess(OnAPIListener<Boolean> listener) {
        // Success and failure both use launchCode and both carry the recorded launch time and the
        // current time; only state differs.
        sendEvent(new HashMap<String, Object>(), launchCode, successFlag, GCStatisticsUtil.getInstance().getLaunchTime(), String.valueOf(System.currentTimeMillis()), listener);
    }

    @Override
    public void statLaunchFail(OnAPIListener<Boolean> listener) {
        sendEvent(new HashMap<String, Object>(), launchCode, failFlag, GCStatisticsUtil.getInstance().getLaunchTime(), String.valueOf(System.currentTimeMillis()), listener);
    }

    @Override
    public void statOnline(OnAPIListener<Boolean> listener) {
        sendSuccessEvent(new HashMap<String, Object>(), onlineCode, listener);
    }

    @Override
    public void statOnlineFail(OnAPIListener<Boolean> listener) {
        sendFailEvent(new HashMap<String, Object>(), onlineCode, listener);
    }

    @Override
    public void statCoins(String objId, String coins, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("objId", objId);
        // coins is sent as the caller's String, with no numeric check.
        params.put("coins", coins);
        sendSuccessEvent(params, coinsCode, listener);
    }

    @Override
    public void statObjectClick(String objId, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("objId", objId);
        sendSuccessEvent(params, objectClickCode, listener);
    }

    @Override
    public void statVideoPlay(String objId, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("objId", objId);
        // The start time is looked up by the object id string. A play without a recorded start for
        // that id sends only endTimeStr, provided the lookup returns empty.
        sendEvent(params, videoPlayCode, successFlag, GCStatisticsUtil.getInstance().getVideoStartTime(objId), String.valueOf(System.currentTimeMillis()), listener);
    }

    /**
     * Sends no start or end time, so these events carry only state plus eventTime beyond the
     * common fields.
     */
    private void sendSuccessEvent(HashMap<String, Object> params, String eventId, OnAPIListener<Boolean> apiListener) {
        // Passing null for both times makes the TextUtils.isEmpty checks in sendEvent skip
        // startTimeStr and endTimeStr.
        sendEvent(params, eventId, successFlag, null, null, apiListener);
    }

    private void sendFailEvent(HashMap<String, Object> params, String eventId, OnAPIListener<Boolean> apiListener) {
        // Uses failFlag "0" as state. The fail methods reuse the success methods' codes instead of
        // having their own.
        sendEvent(params, eventId, failFlag, null, null, apiListener);
    }


    /**
     * An empty or null eventId throws instead of being sent. A null params is replaced with a new
     * map.
     */
    private void sendEvent(HashMap<String, Object> params, String eventId, String type,
                   String startTime, String finishTime, OnAPIListener<Boolean> apiListener) {
        // TextUtils.isEmpty is true for both null and zero-length strings. For example, a code
        // field set to "" makes every event that uses it throw.
        if (TextUtils.isEmpty(eventId)) {
            throw new RuntimeException("eventId can't is empty");
        }
        if (params == null) {
            // The replacement map is local. When params is not null, the caller's own map is
            // changed in place, and every caller here passes a fresh map.
            params = new HashMap<>();
        }
        // Written after the caller's entries, so an eventId key supplied in params is overwritten.
        params.put("eventId", eventId);
        // putUserId only adds userId while UserManager reports a login, so the same event may or
        // may not carry that key depending on session state.
        putUserId(params);
        // state, startTimeStr, endTimeStr and eventTime are put after addCommonParams, so those
        // keys end up with the values set here even if that call also wrote them.
        addCommonParams(params, false, apiListener);
        // Every caller passes successFlag or failFlag, so state is set on each event this class
        // sends.
        if (!TextUtils.isEmpty(type)) {
            params.put("state", type);
        }
        // Empty times are left out rather than sent as empty strings.
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTimeStr", startTime);
        }
        if (!TextUtils.isEmpty(finishTime)) {
            params.put("endTimeStr", finishTime);
        }
        // 客户端事件时间
        params.put("eventTime", System.currentTimeMillis());
        // The same listener is handed to both addCommonParams and postStatistics, so the caller's
        // callback comes from whatever those two methods do with it.
        postStatistics(NetworkAPIConstant.STATISTICS_URL, params, apiListener);
    }

    private void putUserId(HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Events sent while logged out carry no userId.
        if (UserManager.getInstance().isLogin()) {
            // getUser is only dereferenced after isLogin returns true.
            params.put("userId", UserManager.getInstance().getUser().getUserid());
        }
    }

    private void putGameIds(HashMap<String, Object> params, String gameIds) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Any existing gameIds entry is replaced.
        params.put("gameIds", gameIds);
    }

    private void putShareChannel(HashMap<String, Object> params, String shareChannel) {
        if (params == null) {
            params = new HashMap<>();
        }
        // An empty or null channel leaves the shareChannel key out.
        if (!TextUtils.isEmpty(shareChannel))
            params.put("shareChannel", shareChannel);
    }

}
