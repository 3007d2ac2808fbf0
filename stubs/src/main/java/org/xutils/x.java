/*
 * Stand-in for xUtils3 (org.xutils:xutils, not on Maven Central): the entry point org.xutils.x.
 * Only the members the app calls: x.Ext.init / setDebug, x.app(), x.isDebug(), x.view().
 */
package org.xutils;

import android.app.Application;

import org.xutils.view.ViewInjectorImpl;

public final class x {

    private static Application app;
    private static boolean debug;
    private static final ViewInjector VIEW_INJECTOR = new ViewInjectorImpl();

    private x() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Application app() {
        return app;
    }

    public static ViewInjector view() {
        return VIEW_INJECTOR;
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
