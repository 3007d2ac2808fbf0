package com.telvitra.service;

/** Told by the floating windows' service when the running game changes. */
public interface MonitorCallback {
    void onGameChanged(int gameId);
}
