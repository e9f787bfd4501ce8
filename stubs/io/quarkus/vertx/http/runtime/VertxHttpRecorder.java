// Stand-in of the framework's HTTP recorder: makes the router, puts routes and filters on it, and
// starts the HTTP server over it.
package io.quarkus.vertx.http.runtime;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.Route;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class VertxHttpRecorder {

    // Static: finalizeRouter runs in a startup task, the server is started after all tasks.
    private static volatile Handler<HttpServerRequest> rootHandler;

    public RuntimeValue<Router> initializeRouter(Supplier<Vertx> vertx) {
        return new RuntimeValue<>(Router.router(vertx.get()));
    }

    public void addRoute(RuntimeValue<Router> router, Function<Router, Route> route, Handler<RoutingContext> handler,
            HandlerType type) {
        Route made = route.apply(router.getValue());
        if (type == HandlerType.BLOCKING) {
            // Unordered, so that one slow handler does not hold back the others of its event loop.
            made.blockingHandler(handler, false);
        } else {
            made.handler(handler);
        }
    }

    public GracefulShutdownFilter createGracefulShutdownHandler() {
        return new GracefulShutdownFilter();
    }

    public void finalizeRouter(BeanContainer container, Consumer<Route> defaultRouteHandler,
            List<Filters.SimpleFilter> filters, Supplier<Vertx> vertx, LiveReloadConfig liveReloadConfig,
            RuntimeValue<Router> runtimeValue, String rootPath, LaunchMode launchMode, boolean requireBodyHandler,
            Handler<RoutingContext> bodyHandler, HttpConfiguration httpConfiguration,
            GracefulShutdownFilter gracefulShutdownFilter, ShutdownConfig shutdownConfig, Executor executor) {
        // Ignores the body handler, root path and default route, which Quarkus puts on the router.
        Router router = runtimeValue.getValue();
        for (Filters.SimpleFilter filter : filters) {
            if (filter.getHandler() != null) {
                // Routes added without an order have 0 and up, so a negative order runs first, and the
                // higher priority the earlier.
                router.route().order(-filter.getPriority()).handler(filter.getHandler());
            }
        }
        gracefulShutdownFilter.next(router);
        rootHandler = gracefulShutdownFilter;
    }

    /** Listens on host:port and returns once the port is bound; fails the start when it can't be. */
    public void startServer(Supplier<Vertx> vertx, HttpConfiguration configuration) {
        CompletableFuture<Void> listening = new CompletableFuture<>();
        // One server on one event loop; Quarkus deploys one per IO thread.
        vertx.get().createHttpServer().requestHandler(rootHandler).listen(configuration.port, configuration.host,
                result -> {
                    if (result.succeeded()) {
                        listening.complete(null);
                    } else {
                        listening.completeExceptionally(result.cause());
                    }
                });
        listening.join();
    }
}
