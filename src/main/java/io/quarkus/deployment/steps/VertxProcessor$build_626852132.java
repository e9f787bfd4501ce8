package io.quarkus.deployment.steps;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.runtime.VertxRecorder;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Startup task that configures Vert.x and force-starts it, then publishes the result for later
 * tasks.
 */
public class VertxProcessor$build_626852132 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxProcessor.build");
        Object[] slotData = new Object[5];
        deploy_0(context, slotData);
    }

    public void deploy_0(StartupContext context, Object[] slotData) {
        // Each map is written to two slots, 1 and 2 for the first and 3 and 4 for the second; both
        // slots of a pair hold the same instance.
        HashMap firstHashMap = new HashMap();
        slotData[1] = firstHashMap;
        Object map = slotData[1];
        Object firstMap = map;
        HashMap secondHashMap = new HashMap();
        slotData[3] = secondHashMap;
        Object secondMapSlot = slotData[3];
        Object secondMap = secondMapSlot;
        slotData[2] = firstMap;
        slotData[4] = secondMap;
        VertxRecorder recorder = new VertxRecorder();
        slotData[0] = recorder;
        Object vertxSupplier = context.getValue("proxykey32");
        Object firstMapValue = slotData[2];
        LaunchMode launchMode = LaunchMode.valueOf("NORMAL");
        ShutdownContext shutdownValue = (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext");
        Object secondMapValue = slotData[4];
        // The maps passed here are empty and created fresh; the shutdown context is looked up by
        // its class name.
        recorder.configureVertx((Supplier) vertxSupplier, (Map) firstMapValue, launchMode, shutdownValue, (Map) secondMapValue);
        Object forceStartSupplier = context.getValue("proxykey32");
        // forceStart uses the same "proxykey32" supplier, and its result is stored under
        // "proxykey77".
        Object forceStartResult = recorder.forceStart((Supplier) forceStartSupplier);
        context.putValue("proxykey77", forceStartResult);
    }

}
