package com.telvitra.util;

/** Loading state of a detail page: whether loading starts by itself and in which mode. */
public class ProgressTracker {
    private boolean autoStart;
    private int mode;

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
