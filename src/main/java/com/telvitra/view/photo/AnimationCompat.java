/*
 * Posts a runnable to run on a view's next animation frame through View.postOnAnimation.
 */
package com.telvitra.view.photo;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AnimationCompat {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
