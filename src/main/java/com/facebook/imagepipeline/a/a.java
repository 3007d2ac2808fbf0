/*
 * Exposes a producer's output as a data source, starting the request in the constructor. An inner
 * consumer forwards each new result, failure, cancellation and progress into this object. Result
 * and failure notices reach the request listener only when the superclass accepts them. Closing
 * reports a cancel to the listener and the producer context when the source had not already
 * finished.
 */
package com.facebook.imagepipeline.a;

import com.facebook.common.internal.h;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.aj;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public abstract class a<T> extends com.facebook.datasource.a<T> {
    private final aj a_4;
    private final RequestListener b;

    /**
     * The listener is told of the start before the producer is given the consumer, so it sees the
     * start ahead of any result the producer may deliver at once.
     */
    protected a(Producer<T> producer, aj producerContext, RequestListener requestListener) {
        this.a_4 = producerContext;
        this.b = requestListener;
        this.b.a(producerContext.a(), this.a_4.d(), this.a_4.b(), this.a_4.f());
        producer.a(j(), producerContext);
    }

    /**
     * A new consumer is built for each source. Its four callbacks route into the private handlers
     * here and into the superclass progress setter.
     */
    private Consumer<T> j() {
        return new com.facebook.imagepipeline.producers.b<T>() {
            @Override
            protected void a(@Nullable T newResult, boolean isLast) {
                a.this.b(newResult, isLast);
            }

            @Override
            protected void a(Throwable throwable) {
                a.this.b(throwable);
            }

            @Override
            protected void a() {
                a.this.k();
            }

            @Override
            protected void a(float progress) {
                a.this.a(progress);
            }
        };
    }

    /**
     * The listener hears success only once: when the superclass takes the value and it is marked
     * last. Intermediate results are stored silently.
     */
    protected void b(@Nullable T newResult, boolean isLast) {
        if (super.a(newResult, isLast) && isLast) {
            this.b.a(this.a_4.a(), this.a_4.b(), this.a_4.f());
        }
    }

    /**
     * The failure is reported only if the superclass accepted it, so a failure arriving after a
     * final state is not passed on.
     */
    private void b(Throwable throwable) {
        if (super.a(throwable)) {
            this.b.a(this.a_4.a(), this.a_4.b(), throwable, this.a_4.f());
        }
    }

    private synchronized void k() {
        h.b(a());
    }

    /**
     * Returns false without side effects when the superclass refuses. The listener and producer
     * context are notified only when super.b() is false at that point.
     */
    @Override
    public boolean h() {
        if (!super.h()) {
            return false;
        }
        if (!super.b()) {
            this.b.a(this.a_4.b());
            this.a_4.i();
        }
        return true;
    }
}
