package com.telvitra.message;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens showing message red points that the counts (cool.GameCategoryCatalog) changed.
 */
public class MessageCenter {
    private static MessageCenter instance;

    private final List<OnMessageUpdateListener> listeners = new ArrayList<>();

    public static synchronized MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }

    public void addListener(OnMessageUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnMessageUpdateListener listener) {
        listeners.remove(listener);
    }

    public void notifyMessageUpdate() {
        for (OnMessageUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onMessageUpdate();
        }
    }
}
