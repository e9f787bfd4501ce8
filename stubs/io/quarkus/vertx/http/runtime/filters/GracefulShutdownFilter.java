// Stand-in of the framework's graceful shutdown filter: wraps the router, counts the requests in
// flight, and once shutdown begins refuses new ones with 503 while it waits for those in flight.
package io.quarkus.vertx.http.runtime.filters;

import io.quarkus.runtime.shutdown.ShutdownListener;
import io.vertx.core.Handler;
import io.vertx.core.http.HttpServerRequest;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class GracefulShutdownFilter implements ShutdownListener, Handler<HttpServerRequest> {

    private Handler<HttpServerRequest> next;
    private int inFlight;
    private boolean shuttingDown;

    public void next(Handler<HttpServerRequest> next) {
        this.next = next;
    }

    @Override
    public void handle(HttpServerRequest request) {
        synchronized (this) {
            if (shuttingDown) {
                request.response().setStatusCode(503).end();
                return;
            }
            inFlight++;
        }
        // Vert.x calls the end handler once, when the response ends or its connection closes first.
        request.response().endHandler(done -> {
            synchronized (this) {
                inFlight--;
                notifyAll();
            }
        });
        next.handle(request);
    }

    @Override
    public synchronized void shutdown(Duration timeLeft) {
        shuttingDown = true;
        long deadline = System.nanoTime() + timeLeft.toNanos();
        try {
            for (long left = timeLeft.toNanos(); inFlight > 0 && left > 0; left = deadline - System.nanoTime()) {
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
