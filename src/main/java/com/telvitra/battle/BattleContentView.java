/*
 * A base battle view that ties its window lifecycle to the shared MsgManager and the
 * LoopSyncMsgThread. When attached, a HallView or RoomView sets its receiver id and sync action,
 * the thread starts if it has not yet run, and the manager is attached and moved through created
 * and resumed. Detaching walks the manager through paused, stopped, detach and destroyed. The
 * listener callbacks are stubs.
 */
package com.telvitra.battle;

import android.content.Context;
import android.view.View;

import com.telvitra.msg.MsgEventListener;
import com.telvitra.msg.thread.LoopSyncMsgThread;
import com.telvitra.msg.util.MsgConfig;
import com.telvitra.msg.view.MsgManager;
import com.telvitra.view.BaseRelativeLayout;

public class BattleContentView extends BaseRelativeLayout implements MsgEventListener {
    protected MsgManager mMsgManager;
    protected MsgConfig mConfig;
    private Context mCtx;
    public static String TAG="BattleContentView";

    protected BattleContentView(final Context ctx) {
        super(ctx);
        mCtx = ctx;

        // Runs on every construction, before getInstance is read on the next step.
        MsgManager.init(ctx);

        mMsgManager = MsgManager.getInstance();

        mConfig = new MsgConfig();
    }

    public void onPause() {
        // Hides only a visible view, but forwards the pause to the manager either way.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }

        mMsgManager.hostPaused(this, mCtx);
    }

    public void onResume() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        mMsgManager.hostResumed(this, mCtx);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A HallView gets receiver "HID_" plus the game id (game id 42 gives "HID_42") and action
        // 1. A RoomView gets "RID_" plus the room id and action 3. Any other subclass keeps the
        // receiver it already has.
        LoopSyncMsgThread sync = LoopSyncMsgThread.getInstance(mCtx, ConfigManager.getToken());
        if(this instanceof HallView){
            ZLog.e(TAG, "---hallview onattach---");
            mConfig.recver = "HID_" + BattleFloatViewMgr.mMatchInfo.gameid;
            sync.setHallRecver(mConfig.recver);
            sync.setAction(1);
        }
        else if(this instanceof RoomView)
        {
            ZLog.e(TAG, "---roomview onattach---");
            mConfig.recver = "RID_" + BattleFloatViewMgr.mMatchInfo.roomid;
            sync.setRoomRecver(mConfig.recver);
            sync.setAction(3);
        }
        // Thread.start throws IllegalThreadStateException if called twice, so a later attach
        // reuses the running thread.
        if (sync.getState() == Thread.State.NEW) {
            sync.start();
        }
        mMsgManager.attach(mCtx, this, this, mConfig);
        mMsgManager.hostCreated(this, mCtx);
        mMsgManager.hostResumed(this, mCtx);
    }

    @Override
    protected void onDetachedFromWindow() {
        if(this instanceof HallView){
            ZLog.e(TAG, "---hallview ondettach---");
        }
        else if(this instanceof RoomView)
        {
            ZLog.e(TAG, "---roomview ondettach---");
        }
        // The teardown runs in the reverse order of the attach steps, before the view leaves the
        // window.
        mMsgManager.hostPaused(this, mCtx);

        mMsgManager.hostStopped(this, mCtx);

        mMsgManager.detach(this, mCtx);
        mMsgManager.hostDestroyed(this, mCtx);

        super.onDetachedFromWindow();
    }

    @Override
    public int onAttach(Object host, Context ctx, MsgEventListener eventListener, MsgConfig msgConfig) {
        return 0;
    }

    @Override
    public int onDetach() {
        return 0;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
