package com.telvitra.networkapi;

/**
 * Addresses of the new API. ActivityApi and StatisticsApiImpl post to API_HOST and read
 * {"status":1,"data":...}; UserApiImpl posts form fields to USER_HOST and reads the entity itself.
 */
public class NetworkAPIConstant {

    public enum Env {
        DEBUG, TEST, RELEASE;

        public boolean isRelease() {
            return this == RELEASE;
        }

        public boolean isTest() {
            return this == TEST;
        }
    }

    public static final Env env = Env.RELEASE;

    /** The servers in use: UpdateManager posts to the test server when this is a test build. */
    public static final class Server {
        public static boolean isTest() {
            return env.isTest();
        }
    }

    public static final String API_HOST = "http://api.telvitra.example/";
    public static final String USER_HOST = "http://user.telvitra.example/";

    // UserApiImpl (form fields, reply is the entity with "result")
    public static final String LOGIN_URL = USER_HOST + "user/login";
    public static final String REGISTER_URL = USER_HOST + "user/register";
    public static final String LOGOUT_URL = USER_HOST + "user/logout";
    public static final String CHANGE_PASSWORD_URL = USER_HOST + "user/changepass";
    public static final String BIND_MOBILE_URL = USER_HOST + "user/bindmobile";
    public static final String SUBMIT_INFO_URL = USER_HOST + "user/submitinfo";
    public static final String REPORT_ONLINE_URL = USER_HOST + "user/reportonline";
    public static final String USER_TASK_URL = USER_HOST + "user/task";
    public static final String EVENT_AWARD_URL = USER_HOST + "user/eventaward";
    public static final String ONLINE_INFO_URL = USER_HOST + "game/onlineinfo";
    public static final String SEARCH_RECOMMEND_URL = USER_HOST + "game/searchrecommend";
    public static final String GAME_URL = USER_HOST + "game/api";
    public static final String SHOP_URL = USER_HOST + "shop/api";

    // Both styles: ActivityApi.getUserInfo and UserApiImpl.getUserInfo
    public static final String USER_INFO_URL = API_HOST + "user/info";

    // ActivityApi, StatisticsApiImpl ({"status":1,"data":...})
    public static final String BANNERS_URL = API_HOST + "banner/list";
    public static final String STATISTICS_URL = API_HOST + "stat/event";
    public static final String VIDEO_LIST_URL = API_HOST + "video/list";
    public static final String PRAISE_VIDEO_URL = API_HOST + "video/praise";
    public static final String REMOVE_VIDEO_URL = API_HOST + "video/remove";
    public static final String GAME_GOODS_URL = API_HOST + "game/goods";
    public static final String SUBMIT_FEEDBACK_URL = API_HOST + "feedback/submit";
    public static final String SEND_SMS_CODE_URL = API_HOST + "sms/send";
    public static final String VERIFY_SMS_CODE_URL = API_HOST + "sms/verify";
    public static final String SIGN_INFO_URL = API_HOST + "sign/info";
    public static final String SIGN_IN_URL = API_HOST + "sign/in";
    public static final String SIGN_RECORD_URL = API_HOST + "sign/record";
    public static final String RECEIVE_WEEK_REWARD_URL = API_HOST + "sign/weekreward";
    public static final String MESSAGES_URL = API_HOST + "message/list";
    public static final String MARK_MESSAGE_READ_URL = API_HOST + "message/read";
    public static final String SET_MESSAGE_STATE_URL = API_HOST + "message/state";
    public static final String RED_POINT_MESSAGES_URL = API_HOST + "message/redpoint";
    public static final String CLEAR_RED_POINT_URL = API_HOST + "message/clearredpoint";
    public static final String FRIENDS_URL = API_HOST + "friend/list";
    public static final String FRIENDS_BY_TYPE_URL = API_HOST + "friend/listbytype";
    public static final String FOLLOWERS_URL = API_HOST + "friend/followers";
    public static final String ADD_FRIENDS_URL = API_HOST + "friend/add";
    public static final String REMOVE_FRIEND_URL = API_HOST + "friend/remove";
    public static final String SEARCH_USERS_URL = API_HOST + "friend/search";
    public static final String UPDATE_FRIEND_TYPE_URL = API_HOST + "friend/updatetype";
    public static final String SET_FRIEND_GROUP_URL = API_HOST + "friend/group";
    public static final String COIN_RECORDS_URL = API_HOST + "coin/records";
    public static final String ANCHOR_INFO_URL = API_HOST + "anchor/info";
    public static final String FOLLOW_ANCHOR_URL = API_HOST + "anchor/follow";
    public static final String CURRENT_ACTIVITY_URL = API_HOST + "activity/current";
    public static final String JOIN_ACTIVITY_URL = API_HOST + "activity/join";
}
