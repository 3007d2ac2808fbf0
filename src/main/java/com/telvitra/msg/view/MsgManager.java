/*
 * Keeps one process-wide MsgManager that creates MsgView overlays, adds them to the application's
 * window manager, and shows, hides or tears them down as host lifecycle calls arrive. init must
 * run before getInstance or any view method, and destroy ends that period; calls outside it log an
 * error and exit the process. Views are found by reference identity of the host object and context
 * passed to attach. Methods return 0 on success and a nonzero code otherwise: 1 for a conflicting
 * init, 3 when no view was created, 4 when no window manager is available.
 */
package com.telvitra.msg.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.telvitra.battle.ZLog;
import com.telvitra.msg.MsgEventListener;
import com.telvitra.msg.util.MsgConfig;

import java.util.ArrayList;

public class MsgManager
{
    public static String TAG = "MsgManager";

    /**
     * Null until init and again after destroy; getInstance exits the process while it is null.
     */
    public static MsgManager mInstance = null;

    /**
     * Holds each view made by createImView until removeMsgView takes it out; set to null by
     * destroy, which the uninitialized checks rely on.
     */
    private ArrayList<MsgView> mMsgViewList = null;
    private Context mCtx = null;

    private MsgManager(Context ctx)
    {
        mCtx = ctx;

        mMsgViewList = new ArrayList<MsgView>();
    }

    /**
     * Calling again with the same context, compared by reference, is a no-op returning 0; a
     * different context returns 1 and keeps the existing instance.
     */
    public static int init(Context ctx)
    {
        ZLog.d(TAG, "Initialize MsgManager");

        int rc = 0;
        if (mInstance != null)
        {
            if (ctx != mInstance.mCtx)
            {
                ZLog.e(TAG, "MsgManager has already been initialized!");

                rc = 1;
            }
        }
        else
        {
            mInstance = new MsgManager(ctx);

            mInstance.initialize(ctx);
        }

        return rc;
    }

    /**
     * Views are detached and destroyed before the fields are cleared, because removeMsgView needs
     * mMsgViewList to still be set.
     */
    public static void destroy()
    {
        ZLog.d(TAG, "Destroy ImManager");

        if (mInstance != null)
        {
            mInstance.destroyAllImView();

            mInstance.mCtx = null;
            mInstance.mMsgViewList = null;
            mInstance = null;
        }
    }

    public static MsgManager getInstance()
    {
        if (mInstance == null)
        {
            ZLog.e(TAG, "Get instance without initialize!");

            System.exit(0);
        }

        return mInstance;
    }

    /**
     * ctx must be an Activity or the cast below throws. The view is created and listed before the
     * window manager is fetched, so on code 4 it stays listed, and the next createImView discards
     * it if it is not attached.
     */
    public int attach(Context ctx, Object obj,
        MsgEventListener listener, MsgConfig config)
    {
        ZLog.d(TAG, "Attach to host");

        if (mMsgViewList == null)
        {
            ZLog.e(TAG, "ImManager is unintialized!");

            System.exit(0);
        }

        int rc = 0;

        MsgView view = createImView(ctx, config);
        if (view != null)
        {
            // The window manager comes from the application context, not from the activity itself.
            WindowManager wm = (WindowManager)((Activity)ctx).getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);
            if (wm != null)
            {
                wm.addView(view, view.getMsgConfig().getLayoutParams());
                rc = view.onAttach(obj, ctx, listener, config);
            }
            else
            {
                ZLog.e(TAG, "Get window manager failed!");

                rc = 4;
            }
        }
        else
        {
            ZLog.e(TAG, "Create ImView failed!");

            rc = 3;
        }

        return rc;
    }

    /**
     * Returns 0 both when no view matches and when the matching view is not attached. Detaching
     * only takes the view out of the window; it stays in mMsgViewList until removeMsgView runs.
     */
    public int detach(Object obj, Context ctx)
    {
        ZLog.d(TAG, "Detach from host");

        if (mMsgViewList == null)
        {
            ZLog.e(TAG, "ImManager is unintialized!");

            System.exit(0);
        }

        int rc = 0;

        MsgView view = getAttachedMsgView(obj, ctx);
        if (view == null)
        {
            ZLog.e(TAG, "No compatable ImView can be detached!");
        }
        else
        {
            if (view.isAttached() == true)
            {
                WindowManager wm = (WindowManager)((Activity)ctx).getApplicationContext().
                    getSystemService(Context.WINDOW_SERVICE);
                if (wm != null)
                {
                    wm.removeView(view);
                    rc = view.onDetach();
                    ZLog.d(TAG, "remove view " + view);
                }
                else
                {
                    ZLog.e(TAG, "Get window manager failed!");

                    rc = 4;
                }
            }
        }

        return rc;
    }

    /**
     * Swaps the listener on the view matching obj and ctx; returns 0 even when no view matches.
     */
    public int setMsgEventListener(Object obj, Context ctx,
        MsgEventListener listener)
    {
        ZLog.d(TAG, "onHostResumed");

        MsgView view = getAttachedMsgView(obj, ctx);
        if (view != null)
        {
            view.setImListener(listener);
        }

        return 0;
    }

    public int hostCreated(Object obj, Context ctx)
    {
        ZLog.d(TAG, "onHostCreated");

        int rc = 0;
        return rc;
    }

    public int hostResumed(Object obj, Context ctx)
    {
        ZLog.d(TAG, "onHostResumed");

        int rc = 0;

        // Shows the view again with VISIBLE after hostPaused set it to GONE.
        MsgView view = getAttachedMsgView(obj, ctx);
        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
            view.onShow();
        }

        return rc;
    }

    public int hostPaused(Object obj, Context ctx)
    {
        ZLog.d(TAG, "onHostPaused");

        int rc = 0;

        // GONE also removes the view from layout while the host is paused.
        MsgView view = getAttachedMsgView(obj, ctx);
        if (view != null)
        {
            view.setVisibility(View.GONE);
            view.onHide();
        }

        return rc;
    }

    public int hostStopped(Object obj, Context ctx)
    {
        ZLog.d(TAG, "onHostStopped");

        int rc = 0;
        return rc;
    }

    /**
     * Detaches the view if needed, drops it from the list and destroys it; the result is detach's
     * code, or 0.
     */
    public int hostDestroyed(Object obj, Context ctx)
    {
        ZLog.d(TAG, "onHostDestroyed");

        int rc = 0;

        MsgView view = getAttachedMsgView(obj, ctx);
        if (view != null)
        {
            rc = removeMsgView(view);
        }

        return rc;
    }

    private void initialize(Context ctx)
    {
    }

    /**
     * Each removal shrinks the list, so the loop ends once every non-null entry is gone.
     */
    private void destroyAllImView()
    {
        ZLog.d(TAG, "destroyAllImView");

        if (mMsgViewList != null)
        {
            for (int i=0; i<mMsgViewList.size(); i++)
            {
                MsgView view = mMsgViewList.get(i);
                if (view != null)
                {
                    removeMsgView(view);
                    // the view was taken out of the list, stay on this index
                    i--;
                }
            }
        }
    }

    /**
     * The view's stored host and context are used so detach can find it and take it out of the
     * window before it is unlisted and onDestroy runs.
     */
    private int removeMsgView(MsgView view)
    {
        ZLog.d(TAG, "removeView");

        int rc = 0;

        if (view != null)
        {
            if (view.isAttached() == true)
            {
                Object obj = view.getImHost();
                Context ctx = view.getImContext();
                rc = detach(obj, ctx);
            }

            if (mMsgViewList.contains(view))
            {
                mMsgViewList.remove(view);
            }

            view.onDestroy();
        }

        return rc;
    }

    /**
     * Unattached views are pruned before the new one is added. For example, a list [A attached, B
     * not attached] becomes [A], then [A, C] with the new view C.
     */
    private MsgView createImView(Context ctx, MsgConfig config)
    {
        ZLog.d(TAG, "createImView");

        if (mMsgViewList == null)
        {
            ZLog.e(TAG, "MsgManager is unintialized!");

            System.exit(0);
        }

        if (mMsgViewList.isEmpty() == false)
        {
            for (int i=0; i<mMsgViewList.size(); i++)
            {
                MsgView view = mMsgViewList.get(i);
                if (view.isAttached() == false)
                {
                    removeMsgView(view);
                    // the view was taken out of the list, stay on this index
                    i--;
                }
            }
        }

        MsgView view = new MsgView(ctx, config);
        mMsgViewList.add(view);

        ZLog.d(TAG, "view " + view);

        return view;
    }

    /**
     * Returns the first view whose host and context are the same objects as obj and ctx, or null.
     * The attached state is not checked here, which is why detach checks isAttached itself.
     */
    private MsgView getAttachedMsgView(Object obj, Context ctx)
    {
        if (mMsgViewList == null)
        {
            ZLog.e(TAG, "ImManager is unintialized!");

            System.exit(0);
        }

        MsgView target = null;
        for (int i=0; i<mMsgViewList.size(); i++)
        {
            MsgView view = mMsgViewList.get(i);
            if (view != null)
            {
                if (view.getImHost() == obj && view.getImContext() == ctx)
                {
                    target = view;
                    break;
                }
            }
        }
        ZLog.d(TAG, "getAttachedMsgView " + target);

        return target;
    }
}

/* vim: set expandtab ts=4 sw=4 sts=4 tw=100: */
