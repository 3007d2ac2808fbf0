package com.telvitra.util;

/** How util.CommonHttp runs one request. */
public class RequestOptions {
    public int type;
    public boolean showLoading = true;
    public boolean showProgress = true;
    public boolean useCache = true;
    /** How many times the GET is tried in all. */
    public int retries = 1;
}
