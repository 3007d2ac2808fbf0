package com.telvitra.cool;

import android.os.Handler;
import android.os.Looper;

import com.telvitra.cool.game.Tile;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the game database by title in the background and hands the result to the listeners
 * on the main thread, with the id the search was started with.
 */
public class GameSearchManager {

    public interface OnGameSearchListener {
        void onSearchResult(int id, ArrayList<Tile> result);
    }

    private static GameSearchManager instance;
    private final List<OnGameSearchListener> listeners = new ArrayList<OnGameSearchListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized GameSearchManager getInstance() {
        if (instance == null) {
            instance = new GameSearchManager();
        }
        return instance;
    }

    public synchronized void addListener(OnGameSearchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnGameSearchListener listener) {
        listeners.remove(listener);
    }

    public void search(final int id, final String name) {
        CoolUtils.startThread(new Thread() {
            @Override
            public void run() {
                final ArrayList<Tile> result = AppInfoDao.getInstance().searchByName(name);
                GameListManager.getInstance().updateStatuses(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<OnGameSearchListener> copy;
                        synchronized (GameSearchManager.this) {
                            copy = new ArrayList<OnGameSearchListener>(listeners);
                        }
                        for (OnGameSearchListener listener : copy) {
                            listener.onSearchResult(id, result);
                        }
                    }
                });
            }
        });
    }
}
