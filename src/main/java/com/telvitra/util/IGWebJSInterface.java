/*
 * Bridges JavaScript running in a WebView to the app. a1 answers numeric query codes with session,
 * device and app values, and also runs action codes for login and refresh. a2 handles clipboard
 * copy. Both return strings, with "-1" as the usual failure value. When callback is 1, each posts
 * a notify task to the handler. The login action registers a receiver for "LOGIN_FINISH_ACTION"
 * before opening EntranceSelectionActivity, and mIsReceiverRegistered records whether it has to be
 * registered again.
 */
package com.telvitra.util;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.telvitra.EntranceSelectionActivity;
import com.telvitra.TelviTra;
import com.telvitra.R;

final class IGWebJSInterface {
    Context mCtx = null;
    BroadcastReceiver mReceiver = null;
    WebView mWebView = null;
    boolean mIsReceiverRegistered = false;
    /**
     * The Handler binds to the looper of the thread that builds this object. Methods called from
     * JavaScript run on the WebView's bridge thread, so posting moves the work back to that
     * looper.
     */
    private Handler mHandler = new Handler();
    public static final String WAPI = "igwaperf";
    public static final String WAPI_CALLBACK = "igwacall";
    public static final String WAPI_CALLBACK_LOGIN_OK = "igwalcall0";
    public static final String WAPI_CALLBACK_LOGIN_FAILED = "igwalcall1";
    
    private final String LOG_TAG = "IGWApi";
    /**
     * Returned for failed queries and failed copies; unknown codes in a1 return an empty string
     * instead.
     */
    private final String INVALID_VALUE = "-1";
    /**
     * constants for calling action
     */
    // query option
    private final int OPTION_GETUSERNAME = 0x0101;
    private final int OPTION_GETTOKEN = 0x0102;
    private final int OPTION_GETIMEI = 0x0201;
    private final int OPTION_GETIMSI = 0x0202;
    private final int OPTION_GETANDROIDID = 0x0203;
    private final int OPTION_GETICCID = 0x0204;
    private final int OPTION_GETAPPVERSION = 0x0301;
    private final int OPTION_GETCHANNELID = 0x0302;
    // action option
    private final int OPTION_GOLOGIN = 0x02A0;
    private final int OPTION_REFRESHINFO = 0x02A1;
    private final int OPTION_REFRESHVIEW = 0x02A2;
    private final int OPTION_SUPPORTCOPY = 0x02A3;
    private final int OPTION_HANDLECOPY = 0x02A4;

    IGWebJSInterface(Context ctx, WebView view) {
        mCtx = ctx;
        mWebView = view;
    }

    /**
     * Returns false for null or empty content or a null context. The clip is set to empty text
     * before the real content. A toast is shown only when op is 1. Once the input checks pass, it
     * returns true whether or not a clipboard manager was found.
     */
    private boolean copyToClipboard(String content, int op, Context ctx) {
        boolean result = false;
        if (null == content || content.length() < 1 || null == ctx) {
            return result;
        }
        ClipboardManager clip = (ClipboardManager) ctx.
                getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clip) {
            ClipData cd = ClipData.newPlainText(null, "");
            clip.setPrimaryClip(cd);
            cd = ClipData.newPlainText(null, content);
            clip.setPrimaryClip(cd);
            if (1 == op) {
                Toast.makeText(ctx, ctx.getString(R.string.string_tip_copy_to_clipboard), Toast.LENGTH_LONG).
                        show();
            }
        }
        result = true;
        return result;
    }

    @JavascriptInterface
    public String a1(int ops, int callback) {
        String result = INVALID_VALUE;
        final String retSuccess = "1";
        String retFailed = INVALID_VALUE;
        TelviTra iGame = TelviTra.getInstance();
        switch (ops) {
        case OPTION_GETUSERNAME:
            result = UserSession.getUsername();
            break;
        case OPTION_GETTOKEN:
            result = UserSession.getToken();
            break;
        case OPTION_GETIMEI:
            // A non-null mCtx only gates the device queries; the values themselves are read
            // through the TelviTra instance.
            if (null != mCtx) {
                result = DisplayUtils.getImei(iGame);
            } else {
                result = retFailed;
            }
            break;
        case OPTION_GETIMSI:
            if (null != mCtx) {
                result = DisplayUtils.getImsi(iGame);
            } else {
                result = retFailed;
            }
            break;
        case OPTION_GETANDROIDID:
            if (null != mCtx) {
                result = DisplayUtils.getAndroidId(iGame);
            } else {
                result = retFailed;
            }
            break;
        case OPTION_GETICCID:
            if (null != mCtx) {
                result = DisplayUtils.getIccid(iGame);
            } else {
                result = retFailed;
            }
            break;
        case OPTION_GETAPPVERSION:
            if (null != mCtx) {
                // Concatenating with "" turns the value into a string, so a null becomes "null".
                result = "" + AppUtils.getAppVersionName();
            } else {
                result = retFailed;
            }
            break;
        case OPTION_GETCHANNELID:
            if (null != mCtx) {
                result = "" + AppUtils.getChannelId();
            } else {
                result = retFailed;
            }
            break;
        case OPTION_GOLOGIN:
            // The receiver is created and registered on the first login call. Later calls register
            // it again only if the flag is false. The activity starts in both cases.
            if (null != mCtx) {
                if (null == mReceiver) {
                    mReceiver = new LoginFinishReceiver(this);
                    IntentFilter filter = new IntentFilter();
                    /**
                     * Step: 1. register the receiver
                     */
                    filter.addAction("LOGIN_FINISH_ACTION");
                    mCtx.registerReceiver(mReceiver, filter);
                    // set register receiver flag
                    mIsReceiverRegistered = true;
                        Logger.log(LOG_TAG, "create and register receiver");
                } else {
                    // check whether the receiver is registered or not
                    if (!mIsReceiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                        /**
                         * Step: 1.1 register the existing receiver again
                         */
                        filter.addAction("LOGIN_FINISH_ACTION");
                    mCtx.registerReceiver(mReceiver, filter);
                    mIsReceiverRegistered = true;
                        Logger.log(LOG_TAG, "register receiver");
                    }
                }
                Intent intent = new Intent(mCtx, EntranceSelectionActivity.class);
                mCtx.startActivity(intent);
                result = retSuccess;
            } else {
                result = retFailed;
            }
            break;
        case OPTION_REFRESHINFO:
            // Both refresh actions return "1" at once, before the posted task has run.
            mHandler.post(new ShowLoginTask(this));
            result = retSuccess;
            break;
        case OPTION_REFRESHVIEW:
            mHandler.post(new ShowRefreshTask(this));
            result = retSuccess;
            break;
        case OPTION_SUPPORTCOPY:
            // Returns "1" without doing anything else.
            result = retSuccess;
            break;
        default:
            result = "";
            break;
        }
        Logger.log(LOG_TAG, "waresult = " + result);
        if (1 == callback) {
            mHandler.post(new NotifyViewTask(this));
        }
        return result;
    }

    @JavascriptInterface
    public String a2(int ops, String param, int supportClipboard,
            int callback) {
        String result = INVALID_VALUE;
        Context ctx = mCtx;
        switch (ops) {
        case OPTION_HANDLECOPY:
            if (copyToClipboard(param, supportClipboard, ctx)) {
                result = "1";
            }
            break;
        default:
            // Any other code returns the digits of two DisplayUtils.randomInt values joined around
            // the current time in milliseconds.
            result = "" + DisplayUtils.randomInt(999, 1) + System.currentTimeMillis()
                    + DisplayUtils.randomInt(999, 1);
            break;
        }
        Log.d(LOG_TAG, "waresult = " + result);
        if (1 == callback) {
            mHandler.post(new NotifyCopyTask(this));
        }
        return result;
    }

}
