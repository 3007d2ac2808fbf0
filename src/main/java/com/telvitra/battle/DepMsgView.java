/*
 * Builds a chat panel for the battle screen entirely in code: an input bar at the bottom, a strip
 * of phrase and emoticon buttons above it, a scrolling message list above that, and a transparent
 * area filling the rest of the screen. Messages for mRecver are loaded from the local SQLite table
 * into MsgListAdapter, and a ContentObserver reloads them on every database change. Sending echoes
 * the text into the list at once and posts it as JSON on a worker thread. Phrase and emoticon
 * lists come from HTTP GETs on worker threads and are handed back through mHandler. BlankLayout
 * watches its own bottom edge to tell when the soft keyboard is up, and re-positions the list to
 * match.
 */
package com.telvitra.battle;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.battle.util.CommonUtil;
import com.telvitra.msg.util.DBHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DepMsgView extends RelativeLayout implements View.OnClickListener {

    // 控件ID
    public static final int ID_BTN_SHOW = 100001;
    /**
     * These IDs are set on the child views and also serve as the case labels in onClick.
     * RelativeLayout rules such as ABOVE and LEFT_OF find siblings by them, so each value must
     * stay distinct.
     */
    public static final int ID_BTN_SEND = 100003;
    public static final int ID_EDIT_MSG = 100004;
    public static final int ID_LAYOUT_COMMON = 100005;
    public static final int ID_BTN_COMMON_TEXT = 100006;
    public static final int ID_BTN_COMMON_ICON = 100007;
    public static final int ID_SCROLL = 100008;
    public static final int ID_LAYOUT_BOTTOM = 100009;

    /**
     * msgId given to a message echoed locally on send, so it can be told apart from rows read from
     * the database, whose msgId comes from the table.
     */
    private static final int ID_MY_MSG = -1;

    private String mRecver;

    private Handler mHandler;
    /**
     * Starts true because the constructor has already registered the observer. onAttachedToWindow
     * checks it so that the first attach does not register the observer a second time.
     */
    private boolean mIsViewAttached = true;

    private int width;
    private int height;
    /**
     * One row height, scaled from the screen height. All bar, list and button sizes below are
     * multiples of it.
     */
    private int itemHeight;
    // 消息展开时高度（10条消息）
    private int listHeightOpen;
    // 消息关闭时高度（3条消息）
    private int listHeightClose;
    private int listHeightCommon;

    /**
     * isShowInput is set only by BlankLayout.onLayout and the show button, and isMsgOpen only by
     * the show button. The blank-area touch listener reads both to decide whether touches reach
     * the battle view.
     */
    private boolean isShowInput;
    private boolean isMsgOpen;

    private InputMethodManager manager;

    private RelativeLayout updownImgLayout;
    private RelativeLayout layoutCommon;
    private ArrayList<String> mCommonList;
    // 显示常用语表情符号的按钮
    private Button btnCommonIcon;
    private Button btnCommonText;
    private ListView listCommon;
    private CommonListAdapter commonListAdapter;
    private RelativeLayout closelistCommon;
    private MsgListAdapter msgListAdapter;

    private TextView btnSend;
    private ListView listMsg;
    private RelativeLayout listMsgLayout;
    private EditText editMsg;
    private ImageView upDownShow;
    private BattleView mBattleView;
    private LinearLayout layoutBlank;
    private ContentObserver mObserver;

    /**
     * Reached only through this(context) in the public constructor, so every instance gets its
     * fields and child views from that constructor.
     */
    private DepMsgView(Context context) {
        super(context);
    }

    // 屏幕宽高
    public DepMsgView(Context context, Handler handler, View battleView, String recver, int width, int height) {
        // width and height are the full screen size, used as absolute pixel coordinates in the
        // later layout() calls. battleView must be a BattleView, or the cast throws
        // ClassCastException.
        this(context);
        mRecver = recver;
        mHandler = handler;
        mBattleView = (BattleView) battleView;
        this.width = width;
        this.height = height;
        // Integer scaling against a 1280-pixel reference height: a 1280-high screen gives 60 and a
        // 1920-high screen gives 90. Below 22 pixels of height the result would be 0 and every
        // size derived from it would collapse.
        itemHeight = height * 60 / 1280;
        listHeightClose = itemHeight * 3;
        listHeightOpen = itemHeight * 10;
        listHeightCommon = itemHeight * 5;

        // 选择常用语模块存放的相对布局
        layoutCommon = new RelativeLayout(context);
        layoutCommon.setId(ID_LAYOUT_COMMON);
        layoutCommon.setBackgroundColor(0xffddddde);
        RelativeLayout.LayoutParams lpCommon = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, itemHeight * 2);
        // The phrase/emoticon strip is two rows high and sits directly above the bottom input bar.
        // The message list and the phrase list are in turn anchored ABOVE this strip.
        lpCommon.addRule(RelativeLayout.ABOVE, ID_LAYOUT_BOTTOM);
        layoutCommon.setLayoutParams(lpCommon);

        btnCommonText = new Button(context);
        btnCommonText.setId(ID_BTN_COMMON_TEXT);
        RelativeLayout.LayoutParams lpCommonText = new RelativeLayout.LayoutParams(
                itemHeight * 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpCommonText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The margin scales from an 800-pixel reference width: width 800 gives 120 and width 1080
        // gives 162. The emoticon button mirrors it from the right edge.
        lpCommonText.leftMargin = width * 120 / 800;
        btnCommonText.setLayoutParams(lpCommonText);
        btnCommonText.setBackgroundDrawable(CommonUtil
                .getNinePatchDrawable(this,
                        "/res/raw/function_greenbutton_normal.9.png"));
        btnCommonText.setText("常用语言");
        btnCommonText.setTextColor(Color.WHITE);
        btnCommonText.setOnClickListener(this);
        layoutCommon.addView(btnCommonText);

        btnCommonIcon = new Button(context);
        btnCommonIcon.setId(ID_BTN_COMMON_ICON);
        RelativeLayout.LayoutParams lpCommonIcon = new RelativeLayout.LayoutParams(
                itemHeight * 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpCommonIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpCommonIcon.rightMargin = width * 120 / 800;
        lpCommonIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnCommonIcon.setLayoutParams(lpCommonIcon);
        btnCommonIcon.setText("表情符号");
        btnCommonIcon.setBackgroundDrawable(CommonUtil
                .getNinePatchDrawable(this,
                        "/res/raw/function_greenbutton_normal.9.png"));
        btnCommonIcon.setTextColor(Color.WHITE);
        btnCommonIcon.setOnClickListener(this);
        layoutCommon.addView(btnCommonIcon);

        // INVISIBLE rather than GONE, so the strip still takes its two-row slot. The message list
        // above it therefore keeps the same position whether or not the strip is shown.
        layoutCommon.setVisibility(RelativeLayout.INVISIBLE);

        // 选择常用语模块中服务器返回的存放列表
        listCommon = new ListView(context);
        listCommon.setBackgroundColor(0xffffffff);
        listCommon.setDivider(getResources().getDrawable(
                android.R.drawable.divider_horizontal_textfield));
        RelativeLayout.LayoutParams lpListCommon = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        listCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 点击后在编写框中显示选中的常用语言或者表情符号
                String msg = editMsg.getText()
                        + mCommonList.get(position).toString();
                editMsg.setText(msg);
            }
        });
        // Fills all the space above the phrase strip and starts hidden. onClick shows it in place
        // of the message list when either strip button is pressed.
        lpListCommon.addRule(RelativeLayout.ABOVE, ID_LAYOUT_COMMON);
        listCommon.setLayoutParams(lpListCommon);
        commonListAdapter = new CommonListAdapter();
        listCommon.setAdapter(commonListAdapter);
        listCommon.setVisibility(RelativeLayout.INVISIBLE);
        addView(listCommon);

        // 常用语列表的关闭按钮
        closelistCommon = new RelativeLayout(context);
        RelativeLayout.LayoutParams lpcloselistCommon = new RelativeLayout.LayoutParams(
                itemHeight, itemHeight);
        lpcloselistCommon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpcloselistCommon.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ImageView closeImg = new ImageView(context);
        closeImg.setImageBitmap(CommonUtil.getBitmap(this,
                "/res/raw/icon_smile.png"));
        LayoutParams lpcloseImg = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpcloseImg.setMargins(5, 5, 5, 5);
        closelistCommon.addView(closeImg, lpcloseImg);
        closelistCommon.setVisibility(RelativeLayout.INVISIBLE);
        // Undoes what the strip buttons do: hides the phrase list and its close button, shows the
        // message list again, and puts both strip buttons back to the green background.
        closelistCommon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listCommon.getVisibility() == RelativeLayout.VISIBLE) {
                    listCommon.setVisibility(RelativeLayout.INVISIBLE);
                }
                if (closelistCommon.getVisibility() == RelativeLayout.VISIBLE) {
                    closelistCommon.setVisibility(RelativeLayout.INVISIBLE);
                }
                if (listMsgLayout.getVisibility() == RelativeLayout.INVISIBLE) {
                    listMsgLayout.setVisibility(RelativeLayout.VISIBLE);
                }
                btnCommonText.setBackgroundDrawable(CommonUtil
                        .getNinePatchDrawable(DepMsgView.this,
                                "/res/raw/function_greenbutton_normal.9.png"));
                btnCommonIcon.setBackgroundDrawable(CommonUtil
                        .getNinePatchDrawable(DepMsgView.this,
                                "/res/raw/function_greenbutton_normal.9.png"));
            }
        });
        addView(closelistCommon, lpcloselistCommon);

        // 最底部包含发送编辑框和发送按钮的相对布局
        RelativeLayout bottomlayout = new RelativeLayout(context);
        bottomlayout.setBackgroundColor(0xff0000ff);
        bottomlayout.setId(ID_LAYOUT_BOTTOM);
        RelativeLayout.LayoutParams lpLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, itemHeight * 3);
        // The input bar is three rows high, pinned to the bottom of the panel. The half-row
        // padding on the left, right and bottom insets the edit box and the send button.
        lpLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomlayout.setLayoutParams(lpLayout);
        bottomlayout.setPadding(itemHeight / 2, 0, itemHeight / 2,
                itemHeight / 2);
        bottomlayout.setLayoutParams(lpLayout);

        // 发送消息按钮
        btnSend = new TextView(context);
        RelativeLayout.LayoutParams lpSend = new RelativeLayout.LayoutParams(
                itemHeight * 5 / 2, itemHeight * 3 / 2);
        lpSend.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpSend.addRule(RelativeLayout.CENTER_VERTICAL);
        btnSend.setLayoutParams(lpSend);
        btnSend.setId(ID_BTN_SEND);
        btnSend.setText(" 发送 ");
        btnSend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnSend.setTextColor(0xffffffff);
        btnSend.setBackgroundDrawable(CommonUtil.getNinePatchDrawable(this,
                "/res/raw/function_greenbutton_normal.9.png"));
        btnSend.setOnClickListener(this);
        btnSend.setGravity(Gravity.CENTER);
        bottomlayout.addView(btnSend);

        // 编辑消息框
        editMsg = new EditText(context);
        editMsg.setHint("输入聊天内容");
        editMsg.setId(ID_EDIT_MSG);
        RelativeLayout.LayoutParams lpEditMsg = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, itemHeight * 2);
        // The edit box stretches from the left padding up to the send button's left edge, so the
        // send button's width decides how much room is left for typing.
        lpEditMsg.addRule(RelativeLayout.LEFT_OF, ID_BTN_SEND);
        lpEditMsg.addRule(RelativeLayout.CENTER_VERTICAL);
        editMsg.setLayoutParams(lpEditMsg);
        bottomlayout.addView(editMsg);
        addView(bottomlayout);

        // 聊天消息列表的容器
        listMsgLayout = new RelativeLayout(context);
        listMsgLayout.setId(ID_SCROLL);
        RelativeLayout.LayoutParams lplistMsgLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, itemHeight * 3);
        // The message container is three rows high and sits above the strip's slot. With height
        // 1280 (itemHeight 60) this puts it at 890 to 1070, the same band that the collapsed-state
        // layout() calls use.
        lplistMsgLayout.addRule(RelativeLayout.ABOVE, ID_LAYOUT_COMMON);
        listMsgLayout.setBackgroundColor(0xff656970);

        // 存放聊天消息的列表listMsg
        listMsg = new ListView(context);
        listMsg.setBackgroundColor(0xffddddde);
        listMsg.setDividerHeight(0);
        // Keeps the newest rows at the bottom. getMsgFromDB orders the list oldest first, so the
        // latest message sits just above the input area.
        listMsg.setStackFromBottom(true);
        RelativeLayout.LayoutParams lpListMsg = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lpListMsg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listMsg.setLayoutParams(lpListMsg);
        msgListAdapter = new MsgListAdapter();
        listMsg.setAdapter(msgListAdapter);
        listMsgLayout.addView(listMsg);

        // 打开/关闭listMsg的图标
        updownImgLayout = new RelativeLayout(context);
        updownImgLayout.setId(ID_BTN_SHOW);
        // The container's click goes to onClick under ID_BTN_SHOW. The arrow image inside it only
        // shows the current state: up when collapsed, down when expanded.
        updownImgLayout.setOnClickListener(this);
        RelativeLayout.LayoutParams lpupdownImgLayout = new RelativeLayout.LayoutParams(
                itemHeight, itemHeight);
        lpupdownImgLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpupdownImgLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        upDownShow = new ImageView(context);
        upDownShow.setImageBitmap(CommonUtil.getBitmap(this,
                "/res/raw/icon_up.png"));
        RelativeLayout.LayoutParams lpShow = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        lpShow.setMargins(5, 5, 5, 5);
        upDownShow.setLayoutParams(lpShow);
        updownImgLayout.addView(upDownShow);
        listMsgLayout.addView(updownImgLayout, lpupdownImgLayout);

        addView(listMsgLayout, lplistMsgLayout);

        // Children are drawn in the order they are added, so the strip is drawn over the message
        // list. BlankLayout, added last, lies over everything in the area above the message list.
        addView(layoutCommon);

        BlankLayout layoutBlank = new BlankLayout(context);
        layoutBlank.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the list is collapsed and no keyboard is up, touches on the empty area go
                // to the battle view, so the game stays playable under the panel. Otherwise false
                // is returned, so the touch is not consumed here.
                if (!isMsgOpen && !isShowInput) {
                    return mBattleView.dispatchTouchEvent(event);
                } else {
                    return false;
                }
            }
        });
        RelativeLayout.LayoutParams lpBlank = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // The blank area fills everything above the message container. Its bottom edge therefore
        // moves when the window is resized for the keyboard, which is what BlankLayout.onLayout
        // detects.
        lpBlank.addRule(RelativeLayout.ABOVE, ID_SCROLL);
        layoutBlank.setLayoutParams(lpBlank);
        addView(layoutBlank);

        // onChange is delivered through mHandler, so the reload and the adapter update run on that
        // handler's thread. The handler must belong to the thread that owns these views.
        mObserver = new ContentObserver(mHandler) {

            @Override
            public void onChange(boolean selfChange) {
                getMsgFromDB();
            }

        };
        // Loads the current messages once before listening, so the list is filled even if no
        // change ever arrives.
        getMsgFromDB();
        // 监听消息数据库的变化，收到新消息时刷新列表
        context.getContentResolver().registerContentObserver(
                Uri.parse("content://MSG_DB_URI"), false, mObserver);

        manager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Its onLayout doubles as a keyboard detector and, on each layout pass, re-positions the
     * message list for the state it finds.
     */
    class BlankLayout extends LinearLayout {

        /**
         * Bottom edge from the first layout, taken as the height with no keyboard. It stays 0
         * until then.
         */
        private int bottom;

        public BlankLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (bottom == 0) {
                bottom = b;
            }
            // A bottom smaller than the first one means the window shrank, which is taken as the
            // keyboard being shown. An equal or larger bottom is treated as no keyboard.
            if (bottom > b) {
                // 显示输入法
                isShowInput = true;
                // Stretches the list from the top down to the bottom of its own three-row slot.
                // For example, if b drops from 890 to 400 with itemHeight 60, the list spans 0 to
                // 580.
                listMsgLayout.layout(0, 0, width, itemHeight * 3 + b);
                listMsg.layout(0, 0, width, itemHeight * 3 + b);
                layoutCommon.setVisibility(View.VISIBLE);
                upDownShow.setImageBitmap(CommonUtil.getBitmap(this,
                        "/res/raw/icon_down.png"));
            } else {
                // 隐藏输入法
                isShowInput = false;
                layoutCommon.setVisibility(View.INVISIBLE);
                listCommon.setVisibility(RelativeLayout.INVISIBLE);
                closelistCommon.setVisibility(RelativeLayout.INVISIBLE);
                listMsgLayout.setVisibility(RelativeLayout.VISIBLE);
                // Puts the list back in its collapsed three-row band. With height 1280 and
                // itemHeight 60 this is 890 to 1070: 180 pixels, ending 30 pixels above the
                // 180-pixel input bar.
                listMsgLayout.layout(0, height - itemHeight * 6 - 30, width,
                        height - itemHeight * 3 - 30);
                upDownShow.setImageBitmap(CommonUtil.getBitmap(this,
                        "/res/raw/icon_up.png"));
            }
        }

    }

    /**
     * Replaces the adapter's list with up to 20 stored messages for mRecver, oldest first. It is
     * called from the constructor and from the observer on every change.
     */
    public void getMsgFromDB() {
        DBHelper helper = new DBHelper(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Selection uses a bound argument for the receiver. Ordering by msgId descending with
        // limit "20" picks the 20 highest ids, which are then reversed for display.
        Cursor cursor = db.query("msg", null, "recver = ?",
                new String[] { mRecver }, null, null, "msgId DESC", "20");
        if (cursor != null) {
            // With no matching rows the adapter is left as it was, so a locally echoed message is
            // not cleared by an empty result.
            if (cursor.moveToFirst()) {
                ArrayList<MsgInfo> msgInfoList = new ArrayList<MsgInfo>();
                do {
                    MsgInfo msgInfo = new MsgInfo();
                    msgInfo.msgId = cursor.getInt(cursor
                            .getColumnIndex("msgId"));
                    msgInfo.sender = cursor.getString(cursor
                            .getColumnIndex("sender"));
                    msgInfo.recver = cursor.getString(cursor
                            .getColumnIndex("recver"));
                    msgInfo.content = cursor.getString(cursor
                            .getColumnIndex("content"));
                    msgInfo.type = cursor.getInt(cursor
                            .getColumnIndex("type"));

                    msgInfoList.add(msgInfo);
                } while (cursor.moveToNext());

                // 查询结果按msgId倒序，反转后按时间先后显示
                Collections.reverse(msgInfoList);
                // The adapter now holds this new list. Echoed messages with ID_MY_MSG are gone
                // unless the database also contains them.
                msgListAdapter.setMsgList(msgInfoList);
                msgListAdapter.notifyDataSetChanged();

            }

            // The cursor and database are closed here, and only when query returned a cursor.
            cursor.close();
            db.close();
        }
    }

    /**
     * Stops reloads while the view is off screen and clears the flag, so a later attach registers
     * the observer again and the posted phrase updates skip notifyDataSetChanged.
     */
    @Override
    protected void onDetachedFromWindow() {
        mIsViewAttached = false;
        getContext().getContentResolver().unregisterContentObserver(mObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only after a detach, because the constructor already registered once for the
        // first attach.
        if (!mIsViewAttached) {
            mIsViewAttached = true;
            getContext().getContentResolver().registerContentObserver(
                    Uri.parse("content://MSG_DB_URI"), false, mObserver);
        }
    }

    /**
     * 存放聊天消息的适配器内部类MsgListAdapter
     */
    class MsgListAdapter extends BaseAdapter {

        /**
         * Replaced wholesale by setMsgList. It starts empty so getCount works before the first
         * database load.
         */
        private ArrayList<MsgInfo> msgList = new ArrayList<MsgInfo>();

        public void setMsgList(ArrayList<MsgInfo> msgList) {
            this.msgList = msgList;
        }

        /**
         * Returns the live list, not a copy. onClick appends to it directly before calling
         * notifyDataSetChanged.
         */
        public ArrayList<MsgInfo> getMsgList() {
            return msgList;
        }

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift whenever the list is replaced or
            // trimmed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 先判断convertView是否为空，若为空则实例化，否则用原来的
            if (convertView == null) {
                // Each new row is one itemHeight high and as wide as the screen. Recycled rows
                // keep that size and only get new sender and content text.
                convertView = new MsgListItemView(getContext(), width);
                AbsListView.LayoutParams lpItem = new AbsListView.LayoutParams(
                        LayoutParams.FILL_PARENT, itemHeight);
                convertView.setLayoutParams(lpItem);
            }

            MsgListItemView view = (MsgListItemView) convertView;
            view.setSender(msgList.get(position).sender);
            view.setContent(msgList.get(position).content);
            return convertView;
        }

    }

    /**
     * 发送聊天消息：recver和content经UTF-8 URL编码后，以json包体POST到服务器
     */
    public void sendMsg(String recver, int type, String content) {
        // recver and content are URL-encoded as UTF-8 before being placed in the JSON, so the
        // server receives percent-encoded strings inside the JSON values.
        try {
            JSONStringer jsonStringer = new JSONStringer();
            String data = jsonStringer
                    .object()
                    .key("action")
                    .value("send")
                    .key("token")
                    .value(ConfigManager.getToken())
                    .key("recver")
                    .value(URLEncoder.encode(recver, "UTF-8"))
                    .key("type")
                    .value(type)
                    .key("content")
                    .value(URLEncoder.encode(content, "UTF-8"))
                    .endObject().toString();

            // The request runs off the calling thread. sendMsg returns as soon as the thread is
            // handed to CommonUtil.
            CommonUtil.runHttpReqThread(new SendMsgThread(data));

        } catch (JSONException e) {
            // On a JSON or encoding failure the stack trace is printed and nothing is sent. The
            // message already echoed in the list stays there.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one JSON body to the message endpoint and parses the reply as JSON. Parse errors are
     * printed.
     */
    class SendMsgThread extends Thread {
        private String data;

        public SendMsgThread(String data) {
            this.data = data;
        }

        @Override
        public void run() {
            String msg = "https://www.msgserver.example/app/Message";
            // String.getBytes() without an argument uses the platform default charset. The body
            // itself is ASCII apart from any non-ASCII token, because recver and content are
            // already percent-encoded.
            String result = CommonUtil.handlePost2(msg, data.getBytes());
            if (result != null) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    resultJson.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取常用短语，返回包体中的data（json数组）为常用短语列表
     */
    public void getShortCut() {
        // The request data travels as a single Base64 query parameter made of the token plus
        // "&shortcut". getSmilies uses the same form with "&smilies".
        String msg = "https://www.msgserver.example/app/Message"
                + "?userdata="
                + CommonUtil
                        .base64Encode(ConfigManager.getToken() + "&shortcut");
        CommonUtil.runHttpReqThread(new GetShortCutThread(msg));
    }

    /**
     * Fetches the phrase list off the main thread and hands it to mHandler. A null reply, a
     * non-zero result or malformed JSON leaves the current list unchanged.
     */
    class GetShortCutThread extends Thread {

        private String url;

        public GetShortCutThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            String result = CommonUtil.handleGet(url, 2);
            // A JSONException from any field, for example an entry without "txt", drops the whole
            // reply silently.
            try {
                if (result != null) {
                    JSONObject resultJson = new JSONObject(result);
                    int status = resultJson.getInt("result");
                    // Only result 0 counts as success. Each element of data must be an object, and
                    // its "txt" string becomes one row, in server order.
                    if (status == 0) {
                        JSONArray data = resultJson.getJSONArray("data");
                        // 收到服务器返回的常用语
                        final ArrayList<String> commonList = new ArrayList<String>();
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject users = data.getJSONObject(i);
                            String common = users.getString("txt");
                            commonList.add(common);
                        }
                        // The list is built on this worker thread. Swapping the adapter's list
                        // and notifyDataSetChanged are posted to mHandler.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Phrases and emoticons share this field and the adapter, so
                                // whichever reply is posted last decides what the list shows.
                                mCommonList = commonList;
                                commonListAdapter.setCommonList(commonList);
                                // Once detached, the data is still swapped but no redraw is
                                // requested. The new list appears the next time the adapter is
                                // asked for rows.
                                if (mIsViewAttached) {
                                    commonListAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 读取表情符号，返回包体中的data（json数组）为表情符号列表
     */
    public void getSmilies() {
        // Same request as getShortCut except for the "&smilies" suffix. The result goes to the
        // same CommonListAdapter.
        String msg = "https://www.msgserver.example/app/Message"
                + "?userdata="
                + CommonUtil.base64Encode(ConfigManager.getToken()
                        + "&smilies");
        CommonUtil.runHttpReqThread(new GetSmiliesThread(msg));
    }

    /**
     * Parses exactly as GetShortCutThread does and hands the strings to the same shared list.
     */
    class GetSmiliesThread extends Thread {

        private String url;

        public GetSmiliesThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            String result = CommonUtil.handleGet(url, 2);
            try {
                if (result != null) {
                    JSONObject resultJson = new JSONObject(result);
                    int status = resultJson.getInt("result");
                    if (status == 0) {
                        JSONArray data = resultJson.getJSONArray("data");
                        // 收到服务器返回的表情符号
                        final ArrayList<String> commonList = new ArrayList<String>();
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject users = data.getJSONObject(i);
                            String common = users.getString("txt");
                            commonList.add(common);
                        }
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mCommonList = commonList;
                                commonListAdapter.setCommonList(commonList);
                                if (mIsViewAttached) {
                                    commonListAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 常用语言与表情符号公用的适配器内部类CommonListAdapter
     */
    class CommonListAdapter extends BaseAdapter {

        /**
         * Shared by phrases and emoticons. It starts empty so the hidden list has zero rows until
         * a reply arrives.
         */
        private ArrayList<String> commonList = new ArrayList<String>();

        public CommonListAdapter() {
        }

        /**
         * The reference is kept as given. Callers must pass a list not changed afterwards off the
         * main thread, as the posted Runnables do.
         */
        public void setCommonList(ArrayList<String> commonList) {
            this.commonList = commonList;
        }

        @Override
        public int getCount() {
            return commonList.size();
        }

        @Override
        public Object getItem(int position) {
            return commonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 先判断convertView是否为空，若为空则实例化，否则用原来的
            if (convertView == null) {
                // Each row is a centered two-line TextView, so longer phrases wrap onto a second
                // line instead of widening the row.
                TextView textView = new TextView(getContext());
                textView.setLines(2);
                textView.setTextColor(0xff2ccdf9);
                textView.setGravity(Gravity.CENTER);
                convertView = textView;
                AbsListView.LayoutParams lpItem = new AbsListView.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lpItem);
            }
            TextView textView = (TextView) convertView;
            textView.setText(commonList.get(position));
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the IDs assigned in the constructor. The two strip buttons, the send
        // button and the arrow container are registered with this listener.
        switch (v.getId()) {
        // Swaps the message list for the emoticon list, greys out this button and resets the other
        // one, then starts a fresh fetch on every press.
        case ID_BTN_COMMON_ICON:
            // 显示表情符号
            if (listCommon.getVisibility() == RelativeLayout.INVISIBLE) {
                listCommon.setVisibility(RelativeLayout.VISIBLE);
                closelistCommon.setVisibility(RelativeLayout.VISIBLE);
            }
            if (listMsgLayout.getVisibility() == RelativeLayout.VISIBLE) {
                listMsgLayout.setVisibility(RelativeLayout.INVISIBLE);
            }

            btnCommonText.setBackgroundDrawable(CommonUtil
                    .getNinePatchDrawable(this,
                            "/res/raw/function_greenbutton_normal.9.png"));
            btnCommonIcon.setBackgroundDrawable(CommonUtil
                    .getNinePatchDrawable(this,
                            "/res/raw/bg_gray_patch.9.png"));
            getSmilies();

            break;
        // Same as the emoticon case, but for phrases: the text button turns grey and getShortCut
        // is requested.
        case ID_BTN_COMMON_TEXT:
            // 显示常用语
            if (listCommon.getVisibility() == RelativeLayout.INVISIBLE) {
                listCommon.setVisibility(RelativeLayout.VISIBLE);
                closelistCommon.setVisibility(RelativeLayout.VISIBLE);
            }
            if (listMsgLayout.getVisibility() == RelativeLayout.VISIBLE) {
                listMsgLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
            btnCommonText.setBackgroundDrawable(CommonUtil
                    .getNinePatchDrawable(this,
                            "/res/raw/bg_gray_patch.9.png"));
            btnCommonIcon.setBackgroundDrawable(CommonUtil
                    .getNinePatchDrawable(this,
                            "/res/raw/function_greenbutton_normal.9.png"));
            getShortCut();
            break;
        case ID_EDIT_MSG:
            getMsgFromDB();
            break;
        case ID_BTN_SEND: {
            // 发送消息，调用sendMsg函数
            String content = editMsg.getText().toString();
            // Empty input does nothing: no echo, no request, and the panels stay as they are.
            if (!TextUtils.isEmpty(content)) {

                MsgInfo msgInfo = new MsgInfo();
                msgInfo.content = content;
                msgInfo.sender = ConfigManager.getUserName();
                // The echo is built locally, so it shows at once, before the server or database
                // sees the message. The type used for sending is 0.
                msgInfo.msgId = ID_MY_MSG;
                ArrayList<MsgInfo> list = msgListAdapter.getMsgList();
                // Keeps the echoed list at the same 20-item cap as the database query by dropping
                // the oldest entry, so a full list of 20 stays at 20.
                if (list.size() == 20) {

                    list.remove(0);
                }

                list.add(msgInfo);
                msgListAdapter.setMsgList(list);
                msgListAdapter.notifyDataSetChanged();

                // The send is asynchronous. The input is cleared and the message list is shown
                // again without waiting for the reply.
                sendMsg(mRecver, 0, content);
                editMsg.setText("");
                if (listCommon.getVisibility() == RelativeLayout.VISIBLE) {
                    listCommon.setVisibility(RelativeLayout.INVISIBLE);
                }
                if (closelistCommon.getVisibility() == RelativeLayout.VISIBLE) {
                    closelistCommon.setVisibility(RelativeLayout.INVISIBLE);
                }
                if (listMsgLayout.getVisibility() == RelativeLayout.INVISIBLE) {
                    listMsgLayout.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        }
            break;
        // Toggles the message list between its three-row band and a tall view reaching from the
        // screen top down to the input bar.
        case ID_BTN_SHOW:

            // With no keyboard up, each tap flips isMsgOpen. Expanded uses 0 to height -
            // 3*itemHeight - 30, so with height 1280 and itemHeight 60 the list spans 0 to 1070.
            if (!isShowInput) {
                if (isMsgOpen) {
                    isMsgOpen = false;
                    upDownShow.setImageBitmap(CommonUtil.getBitmap(this,
                            "/res/raw/icon_up.png"));
                    // The position is set with layout() instead of LayoutParams, so it holds only
                    // until the parent lays out its children again, and BlankLayout.onLayout also
                    // re-positions it on each pass.
                    listMsgLayout.layout(0, height - itemHeight * 6 - 30, width,
                            height - itemHeight * 3 - 30);
                } else {
                    isMsgOpen = true;
                    upDownShow.setImageBitmap(CommonUtil.getBitmap(this,
                            "/res/raw/icon_down.png"));
                    listMsgLayout.layout(0, 0, width, height - itemHeight * 3
                            - 30);
                    listMsg.layout(0, 0, width, height - itemHeight * 3 - 30);
                }

            }

            else {
                if (isMsgOpen) {
                    isMsgOpen = false;
                    upDownShow.setImageBitmap(CommonUtil.getBitmap(this,
                            "/res/raw/icon_up.png"));
                    listMsgLayout.layout(0, height - itemHeight * 6 - 30, width,
                            height - itemHeight * 3 - 30);
                } else {
                    isMsgOpen = false;
                    upDownShow.setImageBitmap(CommonUtil.getBitmap(this,
                            "/res/raw/icon_down.png"));
                    listMsgLayout.layout(0, 0, width, height - itemHeight * 3
                            - 30);
                    listMsg.layout(0, 0, width, height - itemHeight * 3 - 30);
                }
                // With the keyboard up, the tap also hides the phrase strip, asks
                // InputMethodManager to hide the keyboard, and clears isShowInput ahead of the
                // next BlankLayout layout pass.
                layoutCommon.setVisibility(View.INVISIBLE);
                manager.hideSoftInputFromWindow(editMsg.getWindowToken(), 0);
                isShowInput = false;
            }

            break;
        }

    }
}
