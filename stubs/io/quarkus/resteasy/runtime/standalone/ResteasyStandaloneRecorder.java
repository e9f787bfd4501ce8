// Stand-in of the framework's standalone RESTEasy recorder: a RESTEasy Vert.x deployment behind a
// router handler.
package io.quarkus.resteasy.runtime.standalone;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.resteasy.common.runtime.ResteasyInjectorFactoryRecorder;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.ext.web.RoutingContext;
import org.jboss.resteasy.plugins.server.vertx.VertxRequestHandler;
import org.jboss.resteasy.plugins.server.vertx.VertxResteasyDeployment;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class ResteasyStandaloneRecorder {

    private VertxResteasyDeployment deployment;

    public Handler<RoutingContext> vertxRequestHandler(Supplier<Vertx> vertx, BeanContainer container,
            Executor executor, HttpConfiguration configuration) {
        // The container, executor and configuration are ignored in this stub, unlike the
        // framework, whose handler hands requests to the given executor.
        deployment = new VertxResteasyDeployment();
        deployment.setInjectorFactory(ResteasyInjectorFactoryRecorder.injectorFactory());
        deployment.start();
        VertxRequestHandler handler = new VertxRequestHandler(vertx.get(), deployment);
        return context -> handler.handle(context.request());
    }

    public void start(ShutdownContext shutdown, boolean isVirtual) {
        shutdown.addShutdownTask(deployment::stop);
    }
}
