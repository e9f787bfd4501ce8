/*
 * Sets up shutdown listeners at startup. It builds a list holding a new ShutdownReadinessListener
 * followed by the value stored under proxykey99, and passes that list with ShutdownConfig to
 * ShutdownRecorder.setListeners.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessListener;

import java.util.ArrayList;
import java.util.List;

public class ShutdownListenerBuildStep$setupShutdown24485890 implements StartupTask {

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
        deploy_0(startupContext, new Object[6]);
    }

    public void deploy_0(StartupContext startupContext, Object[] fixedValues) {
        ArrayList listeners;

        listeners = (ArrayList) (fixedValues[3] = new ArrayList());
        fixedValues[1] = new ShutdownReadinessListener();
        fixedValues[2] = fixedValues[1];
        listeners.add(fixedValues[2]);
        // This value is added after the readiness listener, which fixes the list order at two
        // entries. proxykey99 must already have been stored by an earlier task, and its value is
        // added without a cast.
        listeners.add(startupContext.getValue("proxykey99"));
        fixedValues[4] = listeners;
        fixedValues[5] = Config.ShutdownConfig;
        fixedValues[0] = new ShutdownRecorder();
        List listenerList = (List) fixedValues[4];
        ShutdownConfig shutdownConfig = (ShutdownConfig) fixedValues[5];
        ((ShutdownRecorder) fixedValues[0]).setListeners(listenerList, shutdownConfig);
    }
}
