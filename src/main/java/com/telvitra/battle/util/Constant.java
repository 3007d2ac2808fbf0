/*
 * Holds the shared constants of the battle client: event keys for open and click counts, server
 * result codes, request URLs, polling and toast periods, broadcast action names, intent extra
 * keys, and integer codes for room, user, message, result, battle-type, scope and level-change
 * states. Nothing here runs. Other classes compare server replies, intents and saved values
 * against these fields, so each value must stay in step with whatever sends or reads it. For
 * example, GetAvatarThread builds its request from GET_AVATAR_URL and broadcasts one of the
 * GET_AVATAR_SIZE_ actions when it finishes.
 */
package com.telvitra.battle.util;

public class Constant {
	/**
	 * POINTS_KEY_ values are event names. The string value identifies the event, not the field
	 * name, so POINTS_KEY_SHARE_WAR_DRAW is recorded as war_share_bureau_flat. Changing a value
	 * splits that event's counts into two names.
	 */
	public static final String POINTS_KEY_ADVANCE = "advance"; //晋级赛页面打开次数统计（点击“晋级赛”按钮后）
	public static final String POINTS_KEY_ELEMENTARY = "elementary"; //升级赛页面打开次数统计（点击“升级赛”按钮后）
	public static final String POINTS_KEY_WAR_MORE_RECORD = "war_my_record_more"; //我的对战记录--更多按钮点击统计
	public static final String POINTS_KEY_WAR_FRIEND = "war_friend"; //好友对战页面打开次数统计（点击“好友对战”按钮后）
	public static final String POINTS_KEY_MEDAL_RECEIVE_ID = "medal_receive_id"; //成就页面获奖励页面打开统计（点击“带有获得字样”的成就后)
	public static final String POINTS_KEY_MEDAL_GET_ID = "medal_get_id"; //成就页面获得页面打开统计（点击“带有领取字样”的成就后)
	public static final String POINTS_KEY_SHARE_WAR_WIN = "war_share_bureau_win"; //晋级赛胜利页面分享按钮点击统计（点击“分享”按钮后）
	public static final String POINTS_KEY_SHARE_WAR_LOSER = "war_share_bureau_loser"; //晋级赛失败页面分享按钮点击统计（点击“分享”按钮后）
	public static final String POINTS_KEY_SHARE_WAR_DRAW = "war_share_bureau_flat"; //晋级赛平局页面分享按钮点击统计（点击“分享”按钮后）
	public static final String POINTS_KEY_SHARE_WAR_NEWKEY = "war_share_new"; //晋级赛--得到新钥匙页面分享按钮点击统计（点击“分享”按钮后）
	/**
	 * Field names and values in this block do not always match. POINTS_KEY_SHARE_HISTORY holds
	 * ranking_list_world, and POINTS_KEY_SHARE_TODAY holds ranking_list_today, so search by value
	 * when tracing an event.
	 */
	public static final String POINTS_KEY_SHARE_MEDAL = "medal_hall_share"; //排行榜界面点击分享次数统计（点击“分享”按钮后）
	public static final String POINTS_KEY_SHARE_HISTORY = "ranking_list_world"; //成就--世界排行榜点击"分享"后出现的分享页面点击统计（点击"分享"按钮）
	public static final String POINTS_KEY_SHARE_TODAY = "ranking_list_today"; //成就--今日排行榜点击“分享”后出现的分享页面点击统计（点击“分享”按钮）
	public static final String POINTS_KEY_COIN_RICH = "coin_rich"; //富豪区入口点击统计
	public static final String POINTS_KEY_COIN_POOR = "coin_poor"; //贫瘠区入口点击统计
	public static final String POINTS_KEY_REFIGHT = "refight"; //再战一场入口点击统计
	public static final String POINTS_KEY_CHANGE_OPPONENT = "change_opponent"; //换个对手入口点击统计
	public static final String POINTS_KEY_FRIENDS_CHALLENGES = "friends_challenges"; //好友对战页面打开统计

	/**
	 * This second group uses the singular POINT_KEY_ prefix. Like the group above, only the string
	 * value matters to anything that reads it.
	 */
	public static final String POINT_KEY_BATTLEMENU = "battlemenu"; // 对战主菜单入口统计
	public static final String POINT_KEY_BATTLEMYRECORED = "battlemyrecord"; // 我的对战记录入口统计
	public static final String POINT_KEY_BATTLERANK_CLK = "battlerank_clk"; // 全民我最牛入口统计
	public static final String POINT_KEY_BATTLESCORERANK_CLK = "battlescorerank_clk"; // 对战排行榜入口统计
	public static final String POINT_KEY_BATTLEWINRATE_CLK = "battlewinrate_clk"; // 胜率排行榜入口统计
	public static final String POINT_KEY_TOTAL_RECORED = "total_record"; // 累计对战入口统计
	public static final String POINT_KEY_WAR_PRIZE = "war_prize"; // 我的奖励入口统计
	public static final String POINT_KEY_MY_RECORD = "my_record"; // 我的纪录入口统计
	public static final String POINT_KEY_LOOK_CHARTS = "look_charts"; // 查看对战榜入口统计
	public static final String POINT_KEY_REAL_TIME_RECORD = "real_time_record"; // 查类似实时榜界面统计
	public static final String POINT_KEY_QUICK_START = "quick_start"; // 快速开始入口统计
	public static final String POINT_KEY_ENTER_ROOM = "enter_room"; // 进入挑战房间考虑后统计
	public static final String POINT_KEY_ROOM_PREPARE = "room_prepare"; // 房间房主准备统计
	public static final String POINT_KEY_ROOM_CANCELPREPARE = "room_cancelprepare"; // 房间房主取消准备统计
	public static final String POINT_KEY_ROOM_EXIT = "room_exit"; // 房主离开房间统计
	public static final String POINT_KEY_ROOM_GUEST = "room_guest"; // 挑战房间游客准备统计
	public static final String POINT_KEY_ROOM_OWNER = "room_owner"; // 挑战房间房主
	public static final String POINT_KEY_ROOM_BATTLE = "room_battle"; // 挑战房间开始对战
	public static final String POINT_KEY_GAME_NOTOVER_BACK = "game_notover_back"; // 游戏过程中返回次数
	public static final String POINT_KEY_GAME_OVER_BACK = "game_over_back"; // 游戏结束对账单回退次数
	public static final String POINT_KEY_UPDATE_SCORE_FAIL = "scores_fail_toast"; // 分数错误提示统计
	public static final String POINT_KEY_QUICK_START_WITHFRIEND = "quick_start_friend"; // 最近玩过的好友对战

	/**
	 * The channel id is a plain string key. Only its literal text is fixed here.
	 */
	public static final String TELVITRA_PKG_NAME = "com.telvitra";
	public static final String TELVITRA_CHANNEL_ID = "PRIVATE_IGKEY_CHANNELID";

	/**
	 * GAME_ and GAME_ID_ entries describe the same games in different forms: package names here,
	 * and ids below as both a String and an int.
	 */
	public static final String GAME_FLAPPYBIRD = "com.dotgears.flappybird_zl";
	public static final String GAME_SWING = "com.dotgears.swing";

	/**
	 * The String id 45 and GAME_ID_DOTGEARS_FLAPPYBIRD hold the same number in two types, so a
	 * change to one must be made to the other.
	 */
	public static final String GAME_ID_FLAPPYBIRD = "45";

	public static final int GAME_ID_DOTGEARS_FLAPPYBIRD = 45;
	public static final int GAME_ID_DOTGEARS_SWING = 59;

	public static final int MAX_HIGH_SUPPORT_NUMBER = 99;

	/**
	 * Both paths start with a slash, and the file path begins with the folder path, so the two
	 * must change together.
	 */
	public static final String PATCH_JAR_FOLDER = "/igfiles";
	public static final String PATCH_JAR_NAME = "/igfiles/jarpatch.zip";

	/**
	 * Share ids are grouped by leading digit rather than numbered in sequence: 1xxxx for rankings,
	 * 2xxxx for win streaks, 3xxxx for first wins, and 4xxxx for score records.
	 */
	public static final int SHARE_ID_FIRST_WIN = 30000; //首次胜利
	public static final int SHARE_ID_WINSTREAK = 20000; //连胜次数
	public static final int SHARE_ID_HISTORYRANK = 10001; //世界排行
	public static final int SHARE_ID_TODAYRANK = 10000; //今日排行
	public static final int SHARE_ID_OVER_HISTORYSCORE = 40000; //历史最高纪录
	public static final int SHARE_ID_TODAYMAXSCORE = 40001; //今日最高纪录
	public static final int SHARE_ID_WIN1SOCRE = 40002; //胜利且分差为1由game id和分差计算
	public static final int SHARE_ID_WINMANYSCORE = 40003; //胜利且分差大于1

	/**
	 * This int VERSION is separate from ROOM_VERSION and BATTLE_MATCH_API_VERSION below, which are
	 * strings with their own values.
	 */
	public static final int VERSION = 1;

	/**
	 * Periods are in milliseconds, so 3000 equals the 3 seconds noted. The refresh periods are
	 * longs and the toast times are ints.
	 */
	public static final long HALL_DEFAULT_REFRESH_PERIOD = 3000; /* 3 seconds */
	public static final long ROOM_DEFAULT_REFRESH_PERIOD = 3000; /* 3 seconds */
	public static final long MSG_DEFAULT_FETCH_PERIOD = 3000; /* 3 seconds */
	public static final int TOAST_DLG_SHOW_TIME = 4000; /* 4 seconds */
	public static final int TOAST_DLG_SHOW_WIN_LOSS_TIME = 3000; /* 3 seconds */
	/**
	 * This is a plain count of 20, not a time, unlike the fields just above it.
	 */
	public static final int MSG_DEFAULT_FETCH_NUM = 20;

	/**
	 * This is a String value, not an int, so it compares by text.
	 */
	public static final String ROOM_VERSION = "2";

	/**
	 * Lock types take the values 0, 1 and 3. The value 2 is not assigned.
	 */
	public static final int LOCKTYPE_COMMON = 0;
	public static final int LOCKTYPE_REPLAY = 1;
	public static final int LOCKTYPE_EXCEPT = 3;

	/**
	 * The extra key strings carry no meaning of their own. Sender and receiver must both use these
	 * constants for the extras to match.
	 */
	public static final String INTENT_DIALOG_PKNAME = "keys7";
	public static final String INTENT_DIALOG_PARAM = "keys8";
	public static final String INTENT_DIALOG_JAR_PATH = "keys9";
	public static final String INTENT_DIALOG_GAMEID = "keys10";

	/**
	 * Unlike the other fields, this array is not final. Any class can reassign the field or change
	 * its rows while the app runs.
	 */
	public static byte[][] total_byte = {
			{ -105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106,
					-104, -98, -110, -102, -100, -112, -112, -109, -47, -100,
					-112, -110, -48, -98, -113, -113, -48, -117, -99, -120,
					-119, -104, -122, -111, -118, -64, -118, -116, -102, -115,
					-101, -98, -117, -98, -62 },
			{ -105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106,
					-104, -98, -110, -102, -100, -112, -112, -109, -47, -100,
					-112, -110, -48, -98, -113, -113, -48, -102, -104, -110,
					-98, -98, -120, -105, -104, -64, -118, -116, -102, -115,
					-101, -98, -117, -98, -62 },
			{ -105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106,
					-104, -98, -110, -102, -100, -112, -112, -109, -47, -100,
					-112, -110, -48, -98, -113, -113, -48, -105, -103, -118,
					-98, -111, -103, -122, -105, -64, -118, -116, -102, -115,
					-101, -98, -117, -98, -62 }
	};

	/**
	 * ERR_MSG_ codes are result codes, with 0 meaning success. Values 11–19, 49–51, 53, 61–69 and
	 * 79 are not assigned. ERR_MSG_CHEAT (52) is declared after 60, so declaration order does not
	 * follow numeric order.
	 */
	public static final int ERR_MSG_OK = 0;
	public static final int ERR_MSG_COMMAN = 1;
	public static final int ERR_MSG_USERDATA = 2;
	public static final int ERR_MSG_USERNAME_ALREADY_EXIST = 3;
	public static final int ERR_MSG_PASSWORD = 4;
	public static final int ERR_MSG_TOKEN = 5;
	public static final int ERR_MSG_OVERFLOW = 6;
	public static final int ERR_MSG_NOT_ROOMMASTER = 7;
	public static final int ERR_MSG_UNKOWNCOMMAND = 8;
	public static final int ERR_MSG_EMPTY_MSG = 9;
	public static final int ERR_MSG_NOT_ALL_READY = 10;
	public static final int ERR_MSG_MYSELF_RUNNING_INROOM = 20;
	public static final int ERR_MSG_MYSELF_RUNNING_NOTINROOM = 21;
	public static final int ERR_MSG_MAXUSER = 22;
	public static final int ERR_MSG_ALREADYRUNNING = 23;
	public static final int ERR_MSG_NOTRUNNING = 24;
	public static final int ERR_MSG_ROOM_NOT_EXIST = 25;
	public static final int ERR_MSG_USER_NOT_INROOM = 26;
	public static final int ERR_MSG_USER_NO_OPTION = 27;
	public static final int ERR_MSG_USERNAME_NOT_EXIST = 28;
	public static final int ERR_MSG_NO_AVATAR = 29;
	public static final int ERR_MSG_DONOT_NEED_UPDATE = 30; /*
															 * not need to reup
															 * room name
															 */
	public static final int ERR_MSG_KICKOUT_NOT_INROOM = 31; /*
															 * the user who is
															 * kicked out is not
															 * in the room now
															 */
	public static final int ERR_MSG_CANNOT_AUTOJOIN = 32; /*
														 * cannot auto join a
														 * room if player is in
														 * the room
														 */
	public static final int ERR_MSG_MESSAGE_TOO_OFTEN = 33; /*
															 * message send too
															 * often
															 */
	public static final int ERR_MSG_USER_NOT_INHALL = 34;
	public static final int ERR_MSG_NO_HALL = 35;
	public static final int ERR_MSG_USERNAME_FORMATERROR = 36; /* too long or ... */
	public static final int ERR_MSG_NOT_MODFIY = 37;
	public static final int ERR_MSG_SECURITYINFO_NOT_MATCH = 38;
	public static final int ERR_MSG_SECURITYINFO_NOT_SET = 39;
	public static final int ERR_MSG_ALLSECURITYINFOS_NOT_SET = 40;
	public static final int ERR_MSG_ORDER_NOT_EXIST = 41;
	public static final int ERR_MSG_ORDER_FAILED = 42;
	public static final int ERR_MSG_CANNOT_STORE_IMAGE = 43;

	public static final int ERR_MSG_QQ_BINDED_TO_OTHER = 44;
	public static final int ERR_MSG_QQ_BINDED_NOT_MATCH = 45;

	public static final int ERR_MSG_MATCH_NOT_EXIST = 46;
	public static final int ERR_MSG_TICKET_NOT_EXIST = 47;
	public static final int ERR_MSG_MAYBE_CHEAT = 48;

	// 好友对战相关
	public static final int ERR_MSG_USER_NOTEXIST = 54; /* user no exist */
	public static final int ERR_MSG_ALREADY_FRIEND = 55; /* friend already added */
	public static final int ERR_MSG_CANNOT_ADD_YOUSELF = 56; /* can not add myself */
	public static final int ERR_MSG_CANNOT_DEL_YOUSELF = 57; /* can not delete myself */
	public static final int ERR_MSG_SENDCOIN_MAX = 58; /* send coin again that day */
	public static final int ERR_MSG_GETCOIN_MAX = 59; /* get coin again that day */

	public static final int ERR_MSG_USER_ALREADY_ADD = 60; /* user add again */

	public static final int ERR_MSG_CHEAT = 52; /* cannot receive coin from */

	// 排名积分对战
	public static final int ERR_MSG_BATTLE_CHECKAGAIN = 70;// 已给该用户打过分
	public static final int ERR_MSG_BATTLE_NOTCHECKAGAIN = 71;// 该用户未打分
	public static final int ERR_MSG_BATTLE_SUPPORT_ALREADY = 72;// 已给该用户支持
	public static final int ERR_MSG_BATTLE_SUPPORT_REACHMAX = 73;
	public static final int ERR_MSG_BATTLE_RICH_COINSNOTENOUGH = 74;
	public static final int ERR_MSG_BATTLE_POOR_COINSNOTENOUGH = 75;
	public static final int ERR_MSG_BATTLE_POOR_COINSTOOMUCH = 76;// 已经付过钱了
	public static final int ERR_MSG_BATTLE_NEED_WAIT_FINISHED = 77;
	public static final int ERR_MSG_BATTLE_GIFT_COIN = 78;
	public static final int ERR_MSG_BATTLE_COMMAN_LEVELTOOHIGH = 80;
	public static final int ERR_MSG_BATTLE_DIFFCULT_LEVELNOTENOUGH = 81;
	public static final int ERR_MSG_BATTLE_POOR_LEVELTOOHIGH = 82;// 最多属于...级
	public static final int ERR_MSG_BATTLE_RICH_LEVELNOTENOUGH = 83;
	/**
	 * client only messages
	 */
	public static final int ERR_MSG_NO_IMPLEMENT = -1; /*
														 * the sever side has
														 * not implemented this
														 * command yet
														 */

	public static final String LOGIN_URL = "http://www.playhub.example/app/LogIn?ver=1&userdata=";
	/**
	 * Each URL ending in userdata= or token= takes its payload appended directly. GetAvatarThread,
	 * for example, appends a base64 string of 1&token&name&size to GET_AVATAR_URL. MSG_POST_URL
	 * and UPLOAD_POST_URL have no query string.
	 */
	public static final String LOGOUT_URL = "http://www.playhub.example/app/LogOut?token=";
	public static final String INIT_URL = "http://www.playhub.example/app/InitUser?ver=1&userdata=";
	public static final String ROOM_URL = "http://www.playhub.example/app/Room?userdata=";
	public static final String MSG_URL = "http://www.playhub.example/app/Message?userdata=";
	public static final String MSG_POST_URL = "http://www.playhub.example/app/Message";
	public static final String GET_AVATAR_URL = "http://www.playhub.example/app/GetAvatar?userdata=";
	public static final String GET_PATCH_URL = "http://www.playhub.example/app/GetPatch?userdata=";

	public static final String SET_AVATAR_URL = "http://www.playhub.example/app/SetAvatar?userdata=";
	public static final String UPLOAD_POST_URL = "http://www.playhub.example/app/upload";

	public static final String SET_USER_NAME_URL = "http://www.playhub.example/app/SetUserName?ver=1&userdata=";
	public static final String SET_USER_PASSWORD_URL = "http://www.playhub.example/app/SetPassword?ver=1&userdata=";

	public static final String UPDATE_SCORE_URL = "http://www.playhub.example/app/UpdateScore?ver=1&userdata=";

	// 对战相关
	public static final String BATTLE_MATCH_URL = "http://www.playhub.example/app/tbwvgynu?userdata=";

	/**
	 * This version is a String value, so it compares by text rather than as a number.
	 */
	public static final String BATTLE_MATCH_API_VERSION = "3";

	/**
	 * Room readiness is binary: 0 means not ready and 1 means ready.
	 */
	public static final int USER_STATE_ROOM_NOT_READY = 0;
	public static final int USER_STATE_ROOM_READY = 1;

	// game room state
	public static final int ROOM_STATE_WAIT = 0;
	/**
	 * Rooms have two states, waiting (0) and started (1).
	 */
	public static final int ROOM_STATE_START = 1;

	// 用户类型，房主还是客人
	public static final int USER_TYPE_GUEST = 0;
	public static final int USER_TYPE_HOST = 1;

	// 消息类型，区分文本，贴图等
	public static final int MSG_TYPE_TEXT = 0;
	public static final int MSG_TYPE_IMAGE = 1;

	/**
	 * The content URI string is used as given. Any provider that answers it must register the same
	 * authority.
	 */
	public static final String MSG_DB_URI = "content://MSG_DB_URI";
	// 消息广播
	public static final String MSG_HALL_ACTION = "MSG_HALL_ACTION_";
	/**
	 * Both hall and room names end in an underscore, unlike the complete action names below, so
	 * they cannot be compared directly with those.
	 */
	public static final String MSG_ROOM_ACTION = "MSG_ROOM_ACTION_";

	/**
	 * GetAvatarThread broadcasts one of these after saving the avatar of the matching size.
	 */
	public static final String GET_AVATAR_SIZE_0_DONE_ACTION = "GET_AVATAR_SIZE_0_DONE_ACTION";
	public static final String GET_AVATAR_SIZE_1_DONE_ACTION = "GET_AVATAR_SIZE_1_DONE_ACTION";

	// 头像大小
	public static final int AVATAR_SIZE_0 = 0;
	/**
	 * GetAvatarThread fetches sizes 0 and 1 directly. Size 2 is not a separate image: it makes the
	 * thread fetch both 0 and 1.
	 */
	public static final int AVATAR_SIZE_1 = 1;
	public static final int AVATAR_SIZE_2 = 2;

	// 头像圆角
	public static final int AVATAR_ROUND_76 = 10;
	public static final int AVATAR_ROUND_160 = 25;

	// 积分更新开始行为
	public static final int START_UPDATE_SCORE = 1;
	// 积分更新完毕
	public static final int FINISH_UPDATE_SCORE = 2;

	// 游戏的结果
	public static final int RESULT_RUNAWAY = -1;
	/**
	 * Results fall into three ranges: negatives for runaway, cheat and unknown, 0 and 1 for
	 * running and finished, and 1000–1003 for outcomes. Because of this, RESULT_FINISHED (1)
	 * cannot be mistaken for an outcome.
	 */
	public static final int RESULT_RUNNING = 0;
	public static final int RESULT_FINISHED = 1;
	public static final int RESULT_CHEAT = -2;
	public static final int RESULT_UNKNOWN = -3;
	public static final int RESULT_WIN = 1000;
	public static final int RESULT_DRAW = 1001;
	public static final int RESULT_LOSS = 1002;
	public static final int RESULT_WINFAKE=1003;

	//游戏内广播接收标志，0-代表成功，1-载入中，-1-载入失败，-2已移除浮游精灵，-3-返回并移动精灵到右上角
	public static final int GAME_FLAG_SUCCESS = 0;
	/**
	 * The list in the comment above omits 2, which GAME_FLAG_SUCCESS_RESTART takes.
	 */
	public static final int GAME_FLAG_LOADING = 1;
	public static final int GAME_FLAG_SUCCESS_RESTART = 2;
	public static final int GAME_FLAG_FAILED = -1;
	public static final int GAME_FLAG_REMOVE_FLOAT = -2;
	public static final int GAME_FLAG_MOVE_TO_RIGHT = -3;

	// 好友对战场景如何确定本次ticket是用作好友对战的标识
	public static final int BATTLE_TYPE_POOR = 1;
	/**
	 * Battle types take the values 0, 1, 2, 3 and 5. The value 4 is not assigned, and the
	 * declaration order does not follow numeric order.
	 */
	public static final int BATTLE_TYPE_RICH = 2;
	public static final int BATTLE_TYPE_COMMAN = 0;
	public static final int BATTLE_TYPE_DIFFCULT = 3;
	public static final int BATTLE_TYPE_FRIEND = 5;

	public static final int SCOPE_TELVITRA = 0; /* 整个游戏范围 */
	/**
	 * Scopes run from widest (0) to narrowest (3).
	 */
	public static final int SCOPE_HALL = 1; /* 全局范围 */
	public static final int SCOPE_ROOM = 2; /* 房间范围 */
	public static final int SCOPE_USER = 3; /* 自己范围（别人收不到，只有自己收到） */

	// 升级角色的广播值
	public static final int LIFECHANGE_MISSIONCOMPLETE1 = 1;
	/**
	 * Level-change values run 1 to 10 without gaps, in three groups: mission-complete 1–3, score
	 * 4–7 and pass-without-die 8–10.
	 */
	public static final int LIFECHANGE_MISSIONCOMPLETE2 = 2;
	public static final int LIFECHANGE_MISSIONCOMPLETE3 = 3;
	public static final int LIFECHANGE_SCORE1 = 4;
	public static final int LIFECHANGE_SCORE2 = 5;
	public static final int LIFECHANGE_SCORE3 = 6;
	public static final int LIFECHANGE_SCORE4 = 7;
	public static final int LIFECHANGE_PASSWITHOUTDIE1 = 8;
	public static final int LIFECHANGE_PASSWITHOUTDIE2 = 9;
	public static final int LIFECHANGE_PASSWITHOUTDIE3 = 10;


}
