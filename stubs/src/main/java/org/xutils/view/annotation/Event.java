/*
 * Stand-in for xUtils3 (org.xutils:xutils, not on Maven Central): @Event.
 * A method carrying it is bound as the listener (default: click) of the views with the given ids.
 */
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    int[] value();

    Class<?> type() default View.OnClickListener.class;
}
