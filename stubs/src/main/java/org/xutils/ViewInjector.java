/*
 * Stand-in for xUtils3 (org.xutils:xutils, not on Maven Central): org.xutils.ViewInjector,
 * the object x.view() returns.
 */
package org.xutils;

import android.app.Activity;
import android.view.View;

public interface ViewInjector {

    void inject(View view);

    void inject(Activity activity);

    void inject(Object handler, View view);
}
