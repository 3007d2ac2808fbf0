/*
 * Creates platform helpers by type and remembers the most recent one so an activity can forward
 * its onActivityResult to it.
 */
package com.telvitra.socialize;

import android.app.Activity;
import android.content.Intent;

public final class SocializeFactory {

    private SocializeFactory() {
    }

    static class Holder {
        static SocializeFactory INSTANCE = new SocializeFactory();
    }

    public static SocializeFactory getInstance() {
        return Holder.INSTANCE;
    }

    private ISocialize socialize;

    // type 0: QQ, 1: WeChat
    public ISocialize create(int type, Activity activity) {
        // Any type other than 1 yields QQSocialize; each call builds a new helper and replaces the
        // remembered one, so results reach only the latest.
        switch (type) {
            case 0:
                socialize = new QQSocialize(activity);
                break;
            case 1:
                socialize = new WeChatSocialize(activity);
                break;
            default:
                socialize = new QQSocialize(activity);
                break;
        }

        return socialize;
    }

    /**
     * Does nothing before the first create call.
     */
    public void onActivityResult(int targetType, int actionType, Intent data) {
        if (socialize != null) {
            socialize.onActivityResult(targetType, actionType, data);
        }
    }

}
