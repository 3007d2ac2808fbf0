package com.telvitra;

import com.telvitra.util.CommonHttp;
import com.telvitra.util.Logger;
import com.telvitra.util.RequestParams;

/** Device info report (URL id 47): only the outcome is logged. */
class DeviceInfoCallback implements CommonHttp.CommonHttpCallBack {
    private final PagerActivity owner;

    DeviceInfoCallback(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int status, RequestParams requestParams, int category, byte[] bytes) {
        Logger.log("device info reported: " + (status == 0));
    }
}
