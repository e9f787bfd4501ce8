/*
 * Configures and starts Vert.x at startup. Two new empty maps, launch mode NORMAL and the
 * ShutdownContext found under its class name go to VertxRecorder.configureVertx. The result of
 * forceStart is then stored under "proxykey77". Both calls use the Supplier from "proxykey32", and
 * configureVertx is called first.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.runtime.VertxRecorder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class VertxProcessor$build_626852132 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxProcessor.build");
        Object[] slotData = new Object[5];
        deploy_0(context, slotData);
    }

    public void deploy_0(StartupContext context, Object[] slotData) {
        // Two separate empty maps are created, so the second and fifth arguments of configureVertx
        // are distinct instances; slots 2 and 4 alias slots 1 and 3.
        HashMap firstHashMap = new HashMap();
        slotData[1] = firstHashMap;
        HashMap secondHashMap = new HashMap();
        slotData[3] = secondHashMap;
        slotData[2] = slotData[1];
        slotData[4] = slotData[3];
        VertxRecorder recorder = new VertxRecorder();
        slotData[0] = recorder;
        Supplier vertxSupplier = (Supplier) context.getValue("proxykey32");
        // The ShutdownContext is looked up by its fully qualified class name rather than by a
        // proxy key.
        ShutdownContext shutdownValue = (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext");
        recorder.configureVertx(vertxSupplier, (Map) slotData[2], LaunchMode.NORMAL, shutdownValue, (Map) slotData[4]);
        context.putValue("proxykey77", recorder.forceStart(vertxSupplier));
    }

}
