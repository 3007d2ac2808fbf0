package com.telvitra.networkapi;

/**
 * A failed request: a client error code (1000 no config, 1001 not logged in / session lost,
 * 1003 network, 1004 system, 1005 bad reply, 1006 server refusal, 1007 server code -1220, or the
 * server's -100) with the server's message or the cause.
 */
public class ApiErrorHelper extends Exception {
    private final int errorCode;

    public ApiErrorHelper(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApiErrorHelper(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Text to show the user for an error of a request.
     */
    public static String getMessage(Throwable ex) {
        if (ex instanceof ApiErrorHelper) {
            ApiErrorHelper error = (ApiErrorHelper) ex;
            switch (error.errorCode) {
                case 1000:
                    return "网络未初始化";
                case 1001:
                    return "登录失效，请重新登录";
                case 1003:
                    return "网络异常，请检查网络";
                case 1005:
                    return "数据解析错误";
                case 1004:
                    if (error.getCause() != null) {
                        return "系统异常";
                    }
                    break;
                default:
                    break;
            }
            if (error.getCause() == null && error.getMessage() != null && error.getMessage().length() > 0) {
                return error.getMessage();
            }
        }
        return "系统异常";
    }
}
