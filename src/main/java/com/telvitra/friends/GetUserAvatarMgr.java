package com.telvitra.friends;

/** Tells the friends page when friends' avatars arrived; paused while the page is hidden. */
public class GetUserAvatarMgr {
    private static GetUserAvatarMgr instance;
    private IGGetFriendAvatarListener listener;
    private boolean paused;

    public interface IGGetFriendAvatarListener {
        void onGetAvatarFinished();
    }

    public static synchronized GetUserAvatarMgr getInstance() {
        if (instance == null) {
            instance = new GetUserAvatarMgr();
        }
        return instance;
    }

    public void setListener(IGGetFriendAvatarListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /** An avatar arrived: the listener hears of it unless paused. */
    public void onAvatarLoaded() {
        if (!paused && listener != null) {
            listener.onGetAvatarFinished();
        }
    }
}
