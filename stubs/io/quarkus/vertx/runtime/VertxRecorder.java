// Stand-in of the framework's Vert.x recorder: configures the one Vert.x of the program and closes it
// at shutdown.
package io.quarkus.vertx.runtime;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;
import io.vertx.core.eventbus.MessageCodec;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public class VertxRecorder {

    /**
     * consumers: event-bus address to its handler; codecByClass: message type to the codec class that
     * encodes it.
     */
    public void configureVertx(Supplier<Vertx> vertx, Map<String, Handler<Message<Object>>> consumers,
            LaunchMode launchMode, ShutdownContext shutdown, Map<Class<?>, Class<?>> codecByClass) {
        codecByClass.forEach((type, codec) -> {
            try {
                vertx.get().eventBus().registerDefaultCodec((Class) type,
                        (MessageCodec) codec.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make codec " + codec.getName(), e);
            }
        });
        consumers.forEach((address, handler) -> vertx.get().eventBus().consumer(address, handler));
        // Waits for the close, so that the port is free once stop returns.
        shutdown.addShutdownTask(() -> {
            CompletableFuture<Void> closed = new CompletableFuture<>();
            vertx.get().close(result -> closed.complete(null));
            closed.join();
        });
    }

    public RuntimeValue<Vertx> forceStart(Supplier<Vertx> vertx) {
        return new RuntimeValue<>(vertx.get());
    }
}
