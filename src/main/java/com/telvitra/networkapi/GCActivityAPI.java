package com.telvitra.networkapi;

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

/**
 * Activity, message, friend and sign requests (JSON style replies); implemented by apis.ActivityApi.
 */
public interface GCActivityAPI {
    void getAnchorInfo(String anchorId, OnAPIListener<TagObject> listener);

    void getCurrentActivity(OnAPIListener<TagObject> listener);

    void followAnchor(String anchorId, OnAPIListener<TagObject> listener);

    void joinActivity(String actId, OnAPIListener<TagObject> listener);

    void getBanners(String location, OnAPIListener<BannerListEntity> listener);

    void getVideoList(String timeKey, String pageIndex, OnAPIListener<VideoListEntity> listener);

    void praiseVideo(String videoId, String state, OnAPIListener<VideoPraiseEntity> listener);

    void getGameGoods(int pageIndex, OnAPIListener<GameGoodListEntity> listener);

    void submitFeedback(String ftypeId, String qq, String descriptor, OnAPIListener<Boolean> listener);

    void removeVideo(String id, OnAPIListener<Boolean> listener);

    void sendSmsCode(String telphone, int type, OnAPIListener<Boolean> listener);

    void verifySmsCode(String telphone, String code, OnAPIListener<Boolean> listener);

    void getSignInfo(OnAPIListener<SignEntity> listener);

    void signIn(String signData, OnAPIListener<Boolean> listener);

    void receiveWeekReward(String weekId, OnAPIListener<Boolean> listener);

    void getSignRecord(OnAPIListener<SignEntity> listener);

    void getMessages(String pageIndex, OnAPIListener<MessageListEntity> listener);

    void markMessageRead(String messageId, OnAPIListener<Boolean> listener);

    void getRedPointMessages(String type, OnAPIListener<MessageRedPointListEntity> listener);

    void clearRedPoint(String type, OnAPIListener<Boolean> listener);

    void getFriends(String pageIndex, OnAPIListener<FriendListEntity> listener);

    void addFriends(String userIds, OnAPIListener<Boolean> listener);

    void removeFriend(String userId, OnAPIListener<Boolean> listener);

    void searchUsers(String name, String type, OnAPIListener<SearchUserListEntity> listener);

    void getFriendsByType(String pageIndex, String type, OnAPIListener<FriendListEntity> listener);

    void updateFriendType(String userIds, String type, OnAPIListener<Boolean> listener);

    void getCoinRecords(String pageIndex, OnAPIListener<CoinsListEntity> listener);

    void getFollowers(String pageIndex, OnAPIListener<FriendListEntity> listener);

    void setFriendGroup(String userIds, String type, OnAPIListener<Boolean> listener);

    void setMessageState(String ids, String type, OnAPIListener<Boolean> listener);

    void getUserInfo(OnAPIListener<UserInfoEntity> listener);
}
