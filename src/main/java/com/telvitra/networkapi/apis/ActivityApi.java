/*
 * Turns each activity call into at most one request: it builds a fresh parameter map from the
 * arguments, lets checkToken add the configured token, and hands the map to one of three inherited
 * senders. execute passes the caller's listener as both success and error listener, requestEntity
 * has the reply parsed into the named entity class, and requestResult reports only true on
 * success. Calls that need a logged-in user pass force true and send nothing when checkToken
 * returns false. Most of the others ignore its result and send with or without a token.
 */
package com.telvitra.networkapi.apis;

import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.entity.BannerListEntity;
import com.telvitra.entity.CoinsListEntity;
import com.telvitra.entity.FriendListEntity;
import com.telvitra.entity.GameGoodListEntity;
import com.telvitra.entity.MessageListEntity;
import com.telvitra.entity.MessageRedPointListEntity;
import com.telvitra.entity.SearchUserListEntity;
import com.telvitra.entity.SignEntity;
import com.telvitra.entity.TagObject;
import com.telvitra.entity.UserInfoEntity;
import com.telvitra.entity.VideoListEntity;
import com.telvitra.entity.VideoPraiseEntity;
import com.telvitra.networkapi.GCActivityAPI;
import com.telvitra.networkapi.NetworkAPIConstant;

import java.util.HashMap;

public class ActivityApi extends BaseStatisticsApi implements GCActivityAPI {

    /**
     * The token is optional here, and the reply reaches the listener through execute without being
     * parsed into an entity.
     */
    @Override
    public void getAnchorInfo(String anchorId, OnAPIListener<TagObject> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("anchorId", anchorId);
        // The result is discarded, so the request goes out even with no token. With
        // JsonRequestApi's checkToken, a missing config is reported to the listener as error 1000
        // and the request is still sent.
        checkToken(params, false, listener);
        execute(NetworkAPIConstant.ANCHOR_INFO_URL, params, listener, listener);
    }

    @Override
    public void getCurrentActivity(OnAPIListener<TagObject> listener) {
        HashMap<String, Object> params = new HashMap<>();
        checkToken(params, false, listener);
        execute(NetworkAPIConstant.CURRENT_ACTIVITY_URL, params, listener, listener);
    }

    @Override
    public void followAnchor(String anchorId, OnAPIListener<TagObject> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("anchorId", anchorId);
        // With force true, a blank token makes checkToken report error 1001 to the listener and
        // return false, so no request is sent.
        if (checkToken(params, true, listener))
            execute(NetworkAPIConstant.FOLLOW_ANCHOR_URL, params, listener, listener);
    }

    @Override
    public void joinActivity(String actId, OnAPIListener<TagObject> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("actId", actId);
        if (checkToken(params, true, listener))
            execute(NetworkAPIConstant.JOIN_ACTIVITY_URL, params, listener, listener);
    }

    @Override
    public void getBanners(String location, OnAPIListener<BannerListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The location string is sent as given, and the reply is parsed into BannerListEntity.
        params.put("location", location);
        checkToken(params, false, listener);
        requestEntity(NetworkAPIConstant.BANNERS_URL, params, BannerListEntity.class, listener);
    }

    @Override
    public void getVideoList(String timeKey, String pageIndex, OnAPIListener<VideoListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("timeKey", timeKey);
        // pageIndex is a String here but an int in getGameGoods. The map holds Object values, so
        // each is sent in whatever form the caller supplies.
        params.put("pageIndex", pageIndex);
        checkToken(params, false, listener);
        requestEntity(NetworkAPIConstant.VIDEO_LIST_URL, params, VideoListEntity.class, listener);
    }

    @Override
    public void praiseVideo(String videoId, String state, OnAPIListener<VideoPraiseEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The video id goes under the key "id" rather than "videoId", and state is passed through
        // unchanged.
        params.put("id", videoId);
        params.put("state", state);
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.PRAISE_VIDEO_URL, params, VideoPraiseEntity.class, listener);
    }

    @Override
    public void getGameGoods(int pageIndex, OnAPIListener<GameGoodListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The int is boxed to an Integer in the map.
        params.put("pageIndex", pageIndex);
        checkToken(params, false, listener);
        requestEntity(NetworkAPIConstant.GAME_GOODS_URL, params, GameGoodListEntity.class, listener);
    }

    @Override
    public void submitFeedback(String ftypeId, String qq, String descriptor, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ftypeId", ftypeId);
        params.put("qq", qq);
        params.put("descriptor", descriptor);
        // Feedback is sent with or without a token. On success the listener gets only true,
        // because no reply body is parsed.
        checkToken(params, false, listener);
        requestResult(NetworkAPIConstant.SUBMIT_FEEDBACK_URL, params, listener);
    }

    @Override
    public void removeVideo(String id, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        // Removing a video requires a token; the reply is reduced to a Boolean.
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.REMOVE_VIDEO_URL, params, listener);
    }

    @Override
    public void sendSmsCode(String telphone, int type, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("telphone", telphone);
        params.put("type", type);
        // The if never blocks here: with JsonRequestApi's checkToken, force false makes the result
        // true whatever the token state, so the code request is sent either way.
        if (checkToken(params, false, listener))
            requestResult(NetworkAPIConstant.SEND_SMS_CODE_URL, params, listener);
    }

    @Override
    public void verifySmsCode(String telphone, String code, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("telphone", telphone);
        params.put("code", code);
        // Unlike sendSmsCode, verification uses force true and is skipped when there is no token.
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.VERIFY_SMS_CODE_URL, params, listener);
    }

    @Override
    public void getSignInfo(OnAPIListener<SignEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Result has no token check skip beyond force true. getSignRecord also parses into
        // SignEntity, but from a different URL.
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.SIGN_INFO_URL, params, SignEntity.class, listener);
    }

    @Override
    public void signIn(String signData, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("signData", signData);
        // signData is sent unchanged; success is reported as true.
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.SIGN_IN_URL, params, listener);
    }

    @Override
    public void receiveWeekReward(String weekId, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("weekId", weekId);
        // The reward is identified only by weekId; a token is required.
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.RECEIVE_WEEK_REWARD_URL, params, listener);
    }

    @Override
    public void getSignRecord(OnAPIListener<SignEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.SIGN_RECORD_URL, params, SignEntity.class, listener);
    }

    @Override
    public void getMessages(String pageIndex, OnAPIListener<MessageListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Paging uses a String pageIndex, as in getVideoList, and the reply is parsed into
        // MessageListEntity.
        params.put("pageIndex", pageIndex);
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.MESSAGES_URL, params, MessageListEntity.class, listener);
    }

    @Override
    public void markMessageRead(String messageId, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("messageId", messageId);
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.MARK_MESSAGE_READ_URL, params, listener);
    }

    @Override
    public void getRedPointMessages(String type, OnAPIListener<MessageRedPointListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // This takes the same type string as clearRedPoint, which sends it to a different URL.
        params.put("type", type);
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.RED_POINT_MESSAGES_URL, params, MessageRedPointListEntity.class, listener);
    }

    @Override
    public void clearRedPoint(String type, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.CLEAR_RED_POINT_URL, params, listener);
    }

    @Override
    public void getFriends(String pageIndex, OnAPIListener<FriendListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.FRIENDS_URL, params, FriendListEntity.class, listener);
    }

    @Override
    public void addFriends(String userIds, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // userIds is one string sent as is; any joining of several ids is up to the caller.
        params.put("userIds", userIds);
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.ADD_FRIENDS_URL, params, listener);
    }

    @Override
    public void removeFriend(String userId, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.REMOVE_FRIEND_URL, params, listener);
    }

    @Override
    public void searchUsers(String name, String type, OnAPIListener<SearchUserListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Both name and type are sent unchanged; the reply is parsed into SearchUserListEntity.
        params.put("name", name);
        params.put("type", type);
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.SEARCH_USERS_URL, params, SearchUserListEntity.class, listener);
    }

    @Override
    public void getFriendsByType(String pageIndex, String type, OnAPIListener<FriendListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        // This uses the same paging key as getFriends and adds a type filter; it parses into
        // FriendListEntity as well.
        params.put("type", type);
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.FRIENDS_BY_TYPE_URL, params, FriendListEntity.class, listener);
    }

    @Override
    public void updateFriendType(String userIds, String type, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // updateFriendType and setFriendGroup send the same two keys and differ only in the URL
        // constant.
        params.put("userIds", userIds);
        params.put("type", type);
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.UPDATE_FRIEND_TYPE_URL, params, listener);
    }

    @Override
    public void getCoinRecords(String pageIndex, OnAPIListener<CoinsListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.COIN_RECORDS_URL, params, CoinsListEntity.class, listener);
    }

    @Override
    public void getFollowers(String pageIndex, OnAPIListener<FriendListEntity> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.FOLLOWERS_URL, params, FriendListEntity.class, listener);
    }

    @Override
    public void setFriendGroup(String userIds, String type, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        params.put("type", type);
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.SET_FRIEND_GROUP_URL, params, listener);
    }

    @Override
    public void setMessageState(String ids, String type, OnAPIListener<Boolean> listener) {
        HashMap<String, Object> params = new HashMap<>();
        // ids is one string, sent together with the type that gives the new state.
        params.put("ids", ids);
        params.put("type", type);
        if (checkToken(params, true, listener))
            requestResult(NetworkAPIConstant.SET_MESSAGE_STATE_URL, params, listener);
    }

    @Override
    public void getUserInfo(OnAPIListener<UserInfoEntity> listener) {
        // With no arguments, the map carries only the token, and the call is skipped when there is
        // none.
        HashMap<String, Object> params = new HashMap<>();
        if (checkToken(params, true, listener))
            requestEntity(NetworkAPIConstant.USER_INFO_URL, params, UserInfoEntity.class, listener);
    }
}
