/*
 * Stand-in for xUtils3 (org.xutils:xutils, not on Maven Central): the reflective view injector.
 * Fields with @ViewInject get findViewById(id); methods with @Event are bound as listeners of the
 * views with the given ids. The handler's class and its superclasses are walked (up to framework
 * classes). An id not found in the view is skipped silently, as xUtils does.
 */
package org.xutils.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.xutils.ViewInjector;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public final class ViewInjectorImpl implements ViewInjector {

    private static final String TAG = "ViewInjector";

    private interface Finder {
        View find(int id);
    }

    @Override
    public void inject(View view) {
        injectObject(view, view.getClass(), view::findViewById);
    }

    @Override
    public void inject(final Activity activity) {
        injectObject(activity, activity.getClass(), activity::findViewById);
    }

    @Override
    public void inject(Object handler, final View view) {
        injectObject(handler, handler.getClass(), view::findViewById);
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    private static void injectObject(Object handler, Class<?> type, Finder finder) {
        if (type == null || isFrameworkClass(type)) {
            return;
        }
        injectObject(handler, type.getSuperclass(), finder);

        for (Field field : type.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null || Modifier.isStatic(field.getModifiers())
                    || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            View view = finder.find(viewInject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (Throwable e) {
                Log.e(TAG, "@ViewInject " + field, e);
            }
        }

        for (Method method : type.getDeclaredMethods()) {
            Event event = method.getAnnotation(Event.class);
            if (event == null || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            method.setAccessible(true);
            for (int id : event.value()) {
                View view = finder.find(id);
                if (view == null) {
                    continue;
                }
                bind(view, event.type(), handler, method);
            }
        }
    }

    /**
     * Sets a proxy of listenerType on the view through its "set" + simple name method
     * (setOnClickListener, setOnLongClickListener, setOnItemClickListener...). Each call of the
     * listener's callback runs the handler's method with as many of the callback's arguments as it takes.
     */
    private static void bind(View view, final Class<?> listenerType, final Object handler, final Method method) {
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
                        if (called.isDefault()) {
                            return InvocationHandler.invokeDefault(proxy, called, args);
                        }
                        switch (called.getName()) {
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            case "toString":
                                return "Event(" + method.getName() + ")";
                        }
                        Object[] callArgs = new Object[method.getParameterTypes().length];
                        if (args != null) {
                            System.arraycopy(args, 0, callArgs, 0, Math.min(args.length, callArgs.length));
                        }
                        Object result = method.invoke(handler, callArgs);
                        if (result == null && called.getReturnType() == boolean.class) {
                            return false;
                        }
                        return result;
                    }
                });
        String setterName = "set" + listenerType.getSimpleName();
        if (listenerType == View.OnClickListener.class) {
            view.setOnClickListener((View.OnClickListener) listener);
            return;
        }
        try {
            Method setter = findSetter(view.getClass(), setterName, listenerType);
            setter.invoke(view, listener);
        } catch (Throwable e) {
            Log.e(TAG, "@Event " + method + " on " + view, e);
        }
    }

    private static Method findSetter(Class<?> type, String name, Class<?> listenerType) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getMethod(name, listenerType);
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
}
