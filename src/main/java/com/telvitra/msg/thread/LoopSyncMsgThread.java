/*
 * A background polling thread that pulls chat messages for a hall and a table from an HTTP message
 * service and stores them in a local SQLite "msg" table. Callers get the single instance from
 * getInstance, set the receiver ids and an action code, and start it; run then loops every mPeriod
 * milliseconds and dispatches on mAction. getStartId asks the server for a starting message id,
 * saves it in mFetchId and moves mAction on; getMsg fetches messages from mFetchId, stores new
 * ones, raises mFetchId and notifies content observers. Missing avatars of other senders are
 * downloaded on a GetAvatarThread, which saves them in the "avatar" table and broadcasts
 * completion.
 */
package com.telvitra.msg.thread;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.telvitra.battle.ConfigManager;
import com.telvitra.battle.util.CommonUtil;
import com.telvitra.msg.util.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LoopSyncMsgThread extends Thread {
    public static String TAG = "LoopSyncMsgThread";
    
   // 消息同步器
    private static LoopSyncMsgThread mThread = null;
    // 是否停止同步
    private volatile boolean mStop = false;
    
    private Context mCtx;
    private String mToken;
    private String mRecver = null;
    /**
     * Sent to the server as fetchid; it is replaced by the server's startid in getStartId and
     * raised to the highest msgid seen in getMsg.
     */
    private int mFetchId = -100;
    private int mFetchNum = 20;
    private long mPeriod = 3000;
    /**
     * Read at the top of every loop pass; besides setAction, getStartId changes it to 2 or 4, and
     * values outside 0 to 4 match no case, so the loop only sleeps.
     */
    private int mAction = 0;
    // 0：没有收取
    // 1: 获取大厅的Start ID；
    // 2: 获取大厅消息；
    // 3：获取牌桌消息并获取牌桌Start ID；
    // 4：获取大厅和牌桌消息；
    
    private String mHallRecver = null;
    private String mRoomRecver = null;
    
    private LoopSyncMsgThread(Context context, String token) {
        mCtx = context;
        mToken = token;
    }
    
    public static synchronized LoopSyncMsgThread getInstance(Context context, String token) {
        // A stopped instance is replaced because a Thread cannot be started twice; the caller must
        // start the returned thread. While an instance is live and not stopped, later context and
        // token arguments are ignored.
        if (mThread == null || mThread.mStop) {
            mThread = new LoopSyncMsgThread(context, token);
        }
        return mThread;
    }
    
    public void stopSync() {
        // The run loop checks this flag only before each pass, so a request in progress and the
        // following sleep still finish before the thread exits.
        mStop = true;
    }
    
    public void setPeriod(long period) {
        mPeriod = period;
    }
    
    public void setFetchId(int fetchId) {
        mFetchId = fetchId;
    }
    
    public void setFetchNum(int fetchNum) {
        mFetchNum = fetchNum;
    }
    
    public void setRecver(String recver) {
        mRecver = recver;
    }
    
    public void setAction(int action) {
        mAction = action;
    }
    
    public void setHallRecver(String recver) {
        mHallRecver = recver;
    }
    
    public void setRoomRecver(String recver) {
        mRoomRecver = recver;
    }
    
    public void clearMsg(String recver) {
        DBHelper dbHelper = new DBHelper(mCtx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null receiver deletes every message row, not just one conversation.
        if (recver != null) {
            db.delete("msg", "recver = ?", new String[] {recver});
        } else {
            db.delete("msg", null, null);
        }
        db.close();
    }
    
    public void clearAvatar() {
        DBHelper dbHelper = new DBHelper(mCtx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("avatar", null, null);
        db.close();
    }
    
    // 获取消息的开始ID
    public void getStartId(String recver) {
        // Any failure, a null reply, or a non-zero result leaves mFetchId and mAction unchanged,
        // so run repeats the same action on the next pass.
        try {
            JSONStringer str = new JSONStringer();
            String url = "http://www.cardplay.example/app/Message";
            // 调用http post请求
            String body = str.object().key("action").value("getstartid").key("token").value(mToken)
                .key("recver").value(recver).key("fetchid").value(mFetchId).key("fetchnum").value(mFetchNum)
                .endObject().toString();
            String content = CommonUtil.handlePost2(url, body.getBytes());
            if (content != null) {
                JSONObject json = new JSONObject(content);
                int result = json.getInt("result");
                if (result == 0) {
                    mFetchId = json.getInt("startid");
                    // The receiver prefix picks the next action: an HID_ hall id moves to 2 (hall
                    // only), an RID_ table id moves to 4 (hall and table together).
                    if (recver.startsWith("HID_")) {
                        mAction = 2;
                    } else if (recver.startsWith("RID_")) {
                        mAction = 4;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void getMsg() {
        try {
            JSONStringer str = new JSONStringer();
            String url = "http://www.cardplay.example/app/Message";
            // 调用http post请求
            String body = str.object().key("action").value("fetch").key("token").value(mToken)
                .key("recver").value(mRecver).key("fetchid").value(mFetchId).key("fetchnum").value(mFetchNum)
                .endObject().toString();
            String content = CommonUtil.handlePost2(url, body.getBytes());
            // A failed request returns quietly; mFetchId is unchanged, so the next pass asks for
            // the same range again.
            if (content == null) {
                return; 
            }
            JSONObject json = new JSONObject(content);
            int result = json.getInt("result");
            if (result == 0) {
                JSONArray array = json.getJSONArray("data");
                if (array.length() <= 0) {
                    return;
                }
                
                DBHelper dbHelper = new DBHelper(mCtx);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    // Rows are processed from the last array element to the first; mFetchId still
                    // ends at the largest msgid because it keeps the maximum, whatever the order.
                    for (int i = array.length()-1; i >= 0; i--) {
                        JSONObject objMsg = array.getJSONObject(i);
                        String recver = objMsg.getString("recver");
                        int msgid = objMsg.getInt("msgid");
                        String sender = objMsg.getString("sender");
                        int type = objMsg.getInt("type");
                        // The server sends content URL-encoded, so it is decoded as UTF-8 before
                        // storage.
                        String msgText = URLDecoder.decode(objMsg.getString("content"), "UTF-8");
                        long localid = objMsg.getLong("localid");
                        
                        ContentValues v = new ContentValues();
                        v.put("recver", recver);
                        v.put("msgId", msgid);
                        v.put("sender", sender);
                        v.put("type", type);
                        v.put("content", msgText);
                        v.put("localId", localid);
                        // The status 2 query below finds a locally saved outgoing message;
                        // overwriting it with these values, status 0 and the server msgId, marks
                        // it as echoed back.
                        v.put("status", 0);
                        
                        // 只存储新增的消息，不会重复存储已经存储过的消息
                        cursor = db.query("msg", new String[] {"msgId"}, "msgId = ?",
                            new String[] {String.valueOf(msgid)}, null, null, null);
                        // Messages are deduplicated by msgId: a msgId already stored is skipped
                        // entirely, but it still counts toward mFetchId below.
                        if (cursor == null || cursor.moveToFirst() == false) {
                            // 如果消息发送者是自己的话，则必须更新本地的数据库
                            String user = ConfigManager.getUserName();
                            // Our own messages are never inserted; if no pending row with the same
                            // localId exists, the echoed message is not stored at all.
                            if (user != null && user.equals(sender)) {  // 比较字符串常见的实践方法，避免空指针
                                // 更新本地的消息状态
                                Cursor c = db.query("msg", null, "status = ? AND localId = ?", 
                                    new String[] {"2", String.valueOf(localid)}, null, null, null);
                                if (c != null && c.moveToFirst()) {
                                    // Updates every row with that localId, not only the status 2
                                    // row found above.
                                    db.update("msg", v, "localId = ?",
                                        new String[] {String.valueOf(localid)});
                                }
                                if (c != null) {
                                    c.close();
                                }
                            } else {
                                // 不是自己发送的消息，只需要是新消息，则插入到本地数据库
                                db.insert("msg", null, v);
                                // 处理头像
                                // 查询本地数据库中是否有头像
                                Cursor c = db.query("avatar", new String[] {"sender"}, "sender = ?", 
                                    new String[] {sender}, null, null, null);
                                // The avatar row is written later by another thread, so several
                                // messages from the same new sender in one batch can each start a
                                // download.
                                if (c == null || c.moveToFirst() == false) {
                                    // 本地数据库中没有头像则请求下载
                                    CommonUtil.runHttpReqThread(new GetAvatarThread(sender));
                                } 
                                if (c != null) {
                                    c.close();
                                }
                            }
                        }
                        // Closed on each pass so that only the latest cursor can still be open
                        // when the finally block runs after an exception.
                        if (cursor != null) {
                            cursor.close();
                        }
                        
                        if (mFetchId < msgid) {
                            mFetchId = msgid;
                        }
                    }
                    // A JSON or decoding error skips this call, so endTransaction rolls back every
                    // row of the batch.
                    db.setTransactionSuccessful();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    // 结束事务
                    db.endTransaction();
                    // 关闭数据库
                    db.close();
                }
                
                // 给出其他组件监听事件
                mCtx.getContentResolver().notifyChange(Uri.parse("content://MSG_DB_URI"), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Background priority keeps the polling loop from competing with UI work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (!mStop) {
            switch(mAction) {
            // 0：没有收取
            // 1: 获取大厅的Start ID；
            // 2: 获取大厅消息；
            // 3：获取牌桌消息并获取牌桌Start ID；
            // 4：获取大厅和牌桌消息；
            case 0:
                // Idle: no request is made, but the loop still sleeps for one period.
                break;
            case 1:
                getStartId(mHallRecver);
                break;
            case 2:
                // 获取大厅消息
                mRecver = mHallRecver;
                getMsg();
                break;
            case 3:
                // 获取牌桌消息并获取牌桌Start ID
                getMsg();
                getStartId(mRoomRecver);
                break;
            case 4:
                // 获取大厅和牌桌消息
                mRecver = mHallRecver + "#" + mRoomRecver;
                getMsg();
                break;
            }
            
            try {
                // mPeriod is read on every pass, so setPeriod takes effect from the next sleep; an
                // interrupt is ignored and the loop keeps going until mStop is set.
                Thread.sleep(mPeriod);
            } catch (InterruptedException e) {
               
            }
        }
    }
    
    /**
     * Uses the outer instance's mCtx for database access and for the broadcast.
     */
    class GetAvatarThread extends Thread {
        private String mSender;
        public GetAvatarThread(String sender) {
            mSender = sender;
        }
        
        @Override
        public void run() {
            try {
                // The request payload is "1&token&encodedSender&0", Base64-encoded into the
                // userdata query parameter.
                String content = "1&" + ConfigManager.getToken() + "&" 
                    + URLEncoder.encode(mSender,"UTF-8") + "&"  
                    + "0";
                StringBuilder builder = new StringBuilder();
                builder.append("http://www.cardplay.example/app/GetAvatar?");
                builder.append("userdata=");
                builder.append(CommonUtil.base64Encode(content));
                
                // 获取物理的头像，非圆角转化的数据
                byte[] data = CommonUtil.handleGet3(builder.toString(), 3);
                
                Bitmap bitmap = null;
                if (data != null) {
                    // The downloaded image is decoded and given rounded corners with a 10 pixel
                    // radius before being stored.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // 生成圆角化图像
                    int roundpixels = 10;
                    bitmap = CommonUtil.toRoundCorner(bitmap, roundpixels);
                } 
                
                
                // When nothing was downloaded, no row is written and nothing is broadcast, so the
                // next message from this sender triggers another download.
                if (bitmap != null) {
                    DBHelper dbHelper = new DBHelper(mCtx);
                    SQLiteDatabase db = dbHelper.getWritableDatabase(); 
                    
                    ContentValues v = new ContentValues();
                    v.put("sender", mSender);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    v.put("avatar", out.toByteArray());
                    // Inserted without checking for an existing row; duplicates are avoided only
                    // by the avatar check in getMsg.
                    db.insert("avatar", null, v);
                    // 关闭数据库
                    db.close();
                    // The broadcast carries the sender name so that listeners can refresh only
                    // that user's avatar.
                    Intent it = new Intent(new Intent("MSG_GET_AVATAR_DONE_ACTION"));
                    it.putExtra("sender", mSender);
                    mCtx.sendBroadcast(it);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
