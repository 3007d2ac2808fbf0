package com.telvitra.util;

/** Prepares the loading spinner of a CommonHttp on the main thread. */
class CommonHttpStartTask implements Runnable {
    private final CommonHttp http;

    CommonHttpStartTask(CommonHttp http) {
        this.http = http;
    }

    @Override
    public void run() {
        http.prepareProgress();
    }
}
