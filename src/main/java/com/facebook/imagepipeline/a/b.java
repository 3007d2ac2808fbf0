/*
 * Specialises the producer-backed data source for CloseableReference results. Two bridge overrides
 * take the erased Object signatures, cast to CloseableReference and forward to the typed overloads
 * below. Results going in and coming out both pass through CloseableReference static helpers.
 * Construction goes only through the static factory.
 */
package com.facebook.imagepipeline.a;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.aj;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class b<T> extends a {
    /**
     * Erasure makes the inherited hook take Object. The cast holds because the factory only
     * accepts producers of CloseableReference.
     */
    @Override
    protected void a(Object result) {
        a((CloseableReference) result);
    }

    /**
     * Bridges the erased result callback to the typed overload at 236.
     */
    @Override
    protected void b(Object result, boolean isLast) {
        a((CloseableReference) result, isLast);
    }

    /**
     * Returns the typed accessor, so callers of the erased method get the same wrapped value as
     * callers of j().
     */
    @Override
    @Nullable
    public Object d() {
        return j();
    }

    /**
     * The only way to create this type. The private constructor forces callers through here and
     * its CloseableReference element type.
     */
    public static <T> DataSource<CloseableReference<T>> a(Producer<CloseableReference<T>> producer, aj producerContext, RequestListener requestListener) {
        return new b<>(producer, producerContext, requestListener);
    }

    private b(Producer<CloseableReference<T>> producer, aj producerContext, RequestListener requestListener) {
        super(producer, producerContext, requestListener);
    }

    @Nullable public CloseableReference<T> j() {
        return CloseableReference.b((CloseableReference) super.d());
    }

    protected void a(CloseableReference<T> result) {
        CloseableReference.c(result);
    }

    /**
     * The incoming reference goes through CloseableReference.b before the superclass stores it.
     */
    protected void a(CloseableReference<T> result, boolean isLast) {
        super.b(CloseableReference.b(result), isLast);
    }
}
