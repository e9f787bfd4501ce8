/*
 * Sets up the final HTTP router at startup. It creates a graceful-shutdown filter and publishes it
 * under "proxykey99", then wraps three handlers from the context in filters with priorities 300,
 * 200 and 100. It passes these filters, three config objects and further context values to
 * VertxHttpRecorder.finalizeRouter. The router it passes is read from "proxykey97", which the
 * initializeRouter step in this document stores, so that step has to run before this one.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.HttpConfiguration;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class VertxHttpProcessor$finalizeRouter749274288 implements StartupTask {

    /**
     * Names the step on the context before any work, then hands deploy_0 a 12-slot array whose
     * highest index used is 11.
     */
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        Object[] slotData = new Object[12];
        deploy_0(context, slotData);
    }

    public void deploy_0(StartupContext context, Object[] slotData) {
        VertxHttpRecorder recorder = new VertxHttpRecorder();
        slotData[0] = recorder;
        GracefulShutdownFilter gracefulShutdownHandler = recorder.createGracefulShutdownHandler();
        // Publishing the filter under "proxykey99" makes it reachable by key, and this method
        // reads it back from that same key further down instead of using the local variable.
        context.putValue("proxykey99", gracefulShutdownHandler);
        ArrayList filterList = new ArrayList();
        slotData[7] = filterList;
        Filters.SimpleFilter firstFilter = new Filters.SimpleFilter();
        slotData[1] = firstFilter;
        // Each filter wraps a handler taken from the context; the keys "proxykey25", "proxykey49"
        // and "proxykey50" get priorities 300, 200 and 100 in that order.
        firstFilter.setHandler((Handler) context.getValue("proxykey25"));
        firstFilter.setPriority(300);
        slotData[2] = firstFilter;
        Filters.SimpleFilter secondFilter = new Filters.SimpleFilter();
        slotData[3] = secondFilter;
        secondFilter.setHandler((Handler) context.getValue("proxykey49"));
        secondFilter.setPriority(200);
        slotData[4] = secondFilter;
        Filters.SimpleFilter thirdFilter = new Filters.SimpleFilter();
        slotData[5] = thirdFilter;
        thirdFilter.setHandler((Handler) context.getValue("proxykey50"));
        thirdFilter.setPriority(100);
        slotData[6] = thirdFilter;
        // The list is filled in descending priority order, 300 then 200 then 100, by reading the
        // filters back from slots 2, 4 and 6.
        filterList.add(slotData[2]);
        filterList.add(slotData[4]);
        filterList.add(slotData[6]);
        slotData[8] = filterList;
        // Slots 9 to 11 hold the static Config objects so that the cast locals below can read
        // them, which supplies finalizeRouter with the live-reload, HTTP and shutdown
        // configuration.
        slotData[9] = Config.LiveReloadConfig;
        slotData[10] = Config.HttpConfiguration_2;
        slotData[11] = Config.ShutdownConfig;
        BeanContainer beanContainer = (BeanContainer) context.getValue("proxykey81");
        Consumer defaultRouteConsumer = (Consumer) context.getValue("proxykey88");
        Supplier vertxSupplier = (Supplier) context.getValue("proxykey32");
        LiveReloadConfig liveReloadConfig = (LiveReloadConfig) slotData[9];
        // This is the router stored by the initializeRouter step after its routes were added, and
        // finalizeRouter receives that same RuntimeValue.
        RuntimeValue router = (RuntimeValue) context.getValue("proxykey97");
        HttpConfiguration httpConfiguration = (HttpConfiguration) slotData[10];
        GracefulShutdownFilter gracefulShutdownFilter = (GracefulShutdownFilter) context.getValue("proxykey99");
        ShutdownConfig shutdownConfig = (ShutdownConfig) slotData[11];
        Executor executor = (Executor) context.getValue("proxykey21");
        // Root path "/", the launch mode fixed to NORMAL (not read from the environment), no body
        // handler required, and null for the tenth argument.
        recorder.finalizeRouter(beanContainer, defaultRouteConsumer, (List) slotData[8], vertxSupplier, liveReloadConfig, router, "/", LaunchMode.NORMAL, false, null, httpConfiguration, gracefulShutdownFilter, shutdownConfig, executor);
    }

}
