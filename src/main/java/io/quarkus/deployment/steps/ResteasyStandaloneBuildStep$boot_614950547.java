/*
 * Boots standalone RESTEasy at startup. It reads a Supplier, a BeanContainer and an Executor that
 * earlier tasks stored under proxykey32, proxykey81 and proxykey21. From these and the
 * HttpConfiguration_2 config it builds a request handler and stores it under proxykey95. It then
 * calls start with the ShutdownContext stored under that class's name.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.vertx.http.runtime.HttpConfiguration;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class ResteasyStandaloneBuildStep$boot_614950547 implements StartupTask {

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ResteasyStandaloneBuildStep.boot");
        deploy_0(startupContext, new Object[2]);
    }

    public void deploy_0(StartupContext startupContext, Object[] fixedValues) {

        fixedValues[1] = Config.HttpConfiguration_2;
        fixedValues[0] = new ResteasyStandaloneRecorder();
        Supplier supplierValue = (Supplier) startupContext.getValue("proxykey32");
        BeanContainer beanContainer = (BeanContainer) startupContext.getValue("proxykey81");
        Executor executor = (Executor) startupContext.getValue("proxykey21");
        HttpConfiguration httpConfiguration = (HttpConfiguration) fixedValues[1];
        startupContext.putValue("proxykey95",
                ((ResteasyStandaloneRecorder) fixedValues[0]).vertxRequestHandler(supplierValue, beanContainer, executor,
                        httpConfiguration));
        // start runs only after the handler is stored, so the proxykey95 entry already exists when
        // it is called. The ShutdownContext key is the full class name, not a proxykey entry.
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        ((ResteasyStandaloneRecorder) fixedValues[0]).start(shutdownContext, false);
    }
}
