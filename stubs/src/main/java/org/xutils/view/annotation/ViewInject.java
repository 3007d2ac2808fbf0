/*
 * Stand-in for xUtils3 (org.xutils:xutils, not on Maven Central): @ViewInject.
 * A field carrying it gets findViewById(value) when x.view().inject(...) runs.
 */
package org.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
