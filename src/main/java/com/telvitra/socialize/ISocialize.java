/*
 * Common entry for a platform helper: share content and forward activity results.
 */
package com.telvitra.socialize;

import android.content.Intent;

public interface ISocialize {
    void onActivityResult(int targetType, int actionType, Intent data);

    void share(ShareContent shareContent, BaseSocialize.OnShareSocializeListener shareSocializeListener);
}
