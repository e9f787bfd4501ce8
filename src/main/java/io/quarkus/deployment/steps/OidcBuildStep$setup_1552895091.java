/*
 * Sets up OIDC at startup. It reads OidcConfig from Config and takes a Supplier that an earlier
 * task stored under proxykey32. It passes both to OidcRecorder.setup and stores the result under
 * proxykey47 for later tasks.
 */
package io.quarkus.deployment.steps;

import io.quarkus.oidc.runtime.OidcConfig;
import io.quarkus.oidc.runtime.OidcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

import java.util.function.Supplier;

public class OidcBuildStep$setup_1552895091 implements StartupTask {

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("OidcBuildStep.setup");
        deploy_0(startupContext, new Object[2]);
    }

    public void deploy_0(StartupContext startupContext, Object[] fixedValues) {

        fixedValues[1] = Config.OidcConfig;
        fixedValues[0] = new OidcRecorder();
        OidcConfig oidcConfig = (OidcConfig) fixedValues[1];
        // This task has to run after the one that stores proxykey32.
        Supplier supplierValue = (Supplier) startupContext.getValue("proxykey32");
        startupContext.putValue("proxykey47", ((OidcRecorder) fixedValues[0]).setup(oidcConfig, supplierValue));
    }
}
