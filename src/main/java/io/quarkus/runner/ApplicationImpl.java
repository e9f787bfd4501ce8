/*
 * Reads the settings, then runs the startup tasks one after another on a single StartupContext.
 * The tasks hand values to each other, and to the code here, through string keys on that context.
 * They also push shutdown tasks onto it, which close() later runs newest first. start() undoes a
 * failed start. stop() runs the shutdown listeners and then those tasks, and main wires it to JVM
 * exit.
 */
package io.quarkus.runner;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.arc.runtime.BeanContainerListener;
import io.quarkus.deployment.steps.InfinispanClientProcessor$build_708837760;
import io.quarkus.deployment.steps.OidcBuildStep$setup_1552895091;
import io.quarkus.deployment.steps.ResteasyCommonProcessor$setupResteasyInjection_1799175235;
import io.quarkus.deployment.steps.ResteasyStandaloneBuildStep$boot_614950547;
import io.quarkus.deployment.steps.SecurityProcessor$gatherSecurityChecks_364299317;
import io.quarkus.deployment.steps.ShutdownListenerBuildStep$setupShutdown24485890;
import io.quarkus.deployment.steps.VertxHttpProcessor$finalizeRouter749274288;
import io.quarkus.deployment.steps.VertxHttpProcessor$initializeRouter304369008;
import io.quarkus.deployment.steps.VertxProcessor$build_626852132;
import io.quarkus.oidc.runtime.BearerAuthenticationHandler;
import io.quarkus.oidc.runtime.OidcTenant;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpMethod;
import io.vertx.ext.web.handler.CorsHandler;

import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * The start: deploys the nine startup tasks in order, puts the values between them that no task
 * makes, and opens the HTTP server.
 */
public class ApplicationImpl {

    /**
     * Null until start() runs; the test reads the bean container from it under "proxykey81".
     */
    StartupContext context;

    public static void main(String[] args) {
        ApplicationImpl application = new ApplicationImpl();
        // Start runs before the hook is added, so a start that throws ends main with that
        // exception and registers no hook.
        application.start();
        // Ctrl+C and SIGTERM stop the program gracefully.
        Runtime.getRuntime().addShutdownHook(new Thread(application::stop));
    }

    public void start() {
        // Read before the context exists, so the static Config fields are filled before any task
        // reads them; rereading on each start lets -D properties set by a caller take effect.
        Config.readConfig();
        context = new StartupContext();
        try {
            deploy();
        } catch (RuntimeException e) {
            // Undo what started, so that a failed start leaves no thread or port behind.
            context.close();
            // Gives the name last set on the context, so a bind failure after the explicit name
            // below reads "Start failed in HTTP server: ...".
            throw new IllegalStateException("Start failed in " + context.getCurrentBuildStepName() + ": "
                    + e.getMessage(), e);
        }
    }

    private void deploy() {
        // Added first, so the worker pool ends last.
        ExecutorService workerPool = Executors.newCachedThreadPool();
        ((ShutdownContext) context.getValue(ShutdownContext.class.getName())).addShutdownTask(workerPool::shutdown);
        context.putValue("proxykey21", workerPool);
        // Read back under the same key to start the HTTP server, so both get the same Vert.x
        // instance.
        context.putValue("proxykey32", new Supplier<Vertx>() {
            private Vertx vertx;

            // One Vert.x for every task, made when first asked for.
            @Override
            public synchronized Vertx get() {
                if (vertx == null) {
                    vertx = Vertx.vertx();
                }
                return vertx;
            }
        });

        new VertxProcessor$build_626852132().deploy(context);
        new InfinispanClientProcessor$build_708837760().deploy(context);
        new OidcBuildStep$setup_1552895091().deploy(context);

        context.setCurrentBuildStepName("bean container");
        BeanContainer container = new BeanContainer();
        // The tenant must be registered before the handler below is built, because otherwise the
        // container would try OidcTenant's no-argument constructor, which it lacks, and throw.
        container.register(OidcTenant.class, ((Supplier<OidcTenant>) context.getValue("proxykey47")).get());
        ((BeanContainerListener) context.getValue("proxykey57")).created(container);
        context.putValue("proxykey81", container);

        new ResteasyCommonProcessor$setupResteasyInjection_1799175235().deploy(context);
        new SecurityProcessor$gatherSecurityChecks_364299317().deploy(context);
        new ResteasyStandaloneBuildStep$boot_614950547().deploy(context);

        HttpConfiguration http = Config.HttpConfiguration_2;
        // When CORS is off, nothing is put under "proxykey25". When it is on, any origin is
        // allowed for these seven methods.
        if (http.corsEnabled) {
            context.putValue("proxykey25", CorsHandler.create("*").allowedMethods(EnumSet.of(HttpMethod.GET,
                    HttpMethod.HEAD, HttpMethod.POST, HttpMethod.PUT, HttpMethod.PATCH, HttpMethod.DELETE,
                    HttpMethod.OPTIONS)));
        }
        // With the tenant disabled the tenant's auth is null, and the handler lets every request
        // through anonymous.
        context.putValue("proxykey49", new BearerAuthenticationHandler(container));

        new VertxHttpProcessor$initializeRouter304369008().deploy(context);
        new VertxHttpProcessor$finalizeRouter749274288().deploy(context);
        new ShutdownListenerBuildStep$setupShutdown24485890().deploy(context);

        // Named here so a failing bind is reported as the HTTP server rather than the last task.
        context.setCurrentBuildStepName("HTTP server");
        new VertxHttpRecorder().startServer((Supplier<Vertx>) context.getValue("proxykey32"), http);
        System.out.println("Back end listening on " + http.host + ":" + http.port);
    }

    /** Runs the shutdown listeners, then the shutdown tasks. */
    public void stop() {
        // Listeners run first; close() then pops the shutdown tasks, the worker pool last.
        ShutdownRecorder.runShutdown();
        context.close();
    }
}
