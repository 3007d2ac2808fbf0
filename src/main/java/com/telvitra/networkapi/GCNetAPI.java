package com.telvitra.networkapi;

import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.entity.DoCommentEntity;
import com.telvitra.entity.EventAwardEntity;
import com.telvitra.entity.ExchangeRecordEntity;
import com.telvitra.entity.GameCommentEntity;
import com.telvitra.entity.GameDetailEntity;
import com.telvitra.entity.OnlineInfoListEntity;
import com.telvitra.entity.SearchRecommendListEntity;
import com.telvitra.entity.ShopEntity;
import com.telvitra.entity.ShopExchangeEntity;
import com.telvitra.entity.UserEntity;
import com.telvitra.entity.UserTaskEntity;
import org.json.JSONObject;

/**
 * Account, game and shop requests (map style replies); implemented by apis.UserApiImpl.
 */
public interface GCNetAPI {
    void register(String userName, String password, String inviteCode, OnAPIListener<UserEntity> listener);

    void login(String userName, String password, boolean autoLogin, OnAPIListener<UserEntity> listener);

    void changePassword(String oldPwd, String newPwd, OnAPIListener<UserEntity> listener);

    void getOnlineInfo(String appIds, OnAPIListener<OnlineInfoListEntity> listener);

    void bindMobile(String mobile, String password, OnAPIListener<UserEntity> listener);

    void getSearchRecommend(OnAPIListener<SearchRecommendListEntity> listener);

    void reportOnline(String onlineString, String action, OnAPIListener<Boolean> listener);

    void logout(OnAPIListener<Boolean> listener);

    void getUserInfo(OnAPIListener<UserEntity> listener);

    void getGameDetail(String appid, String igKey, OnAPIListener<GameDetailEntity> listener);

    void getGameComments(String appid, int start, OnAPIListener<GameCommentEntity> listener);

    void getShopItems(String cat, int start, OnAPIListener<ShopEntity> listener);

    void buyGoods(int itemid, String account, OnAPIListener<ShopExchangeEntity> listener);

    void getEventAward(int awardType, OnAPIListener<EventAwardEntity> listener);

    void getExchangeRecords(int start, OnAPIListener<ExchangeRecordEntity> listener);

    void postComment(String appid, String content, int rating, OnAPIListener<DoCommentEntity> listener);

    void getWeixinUserInfo(String accessToken, String openid, OnAPIListener<JSONObject> listener);

    void getWeixinAccessToken(String code, OnAPIListener<JSONObject> listener);

    void submitInfo(String mobileno, String xhmsg, OnAPIListener<Boolean> listener);

    void getUserTask(OnAPIListener<UserTaskEntity> listener);

    void checkoutMission(int missionId, OnAPIListener<Boolean> listener);
}
