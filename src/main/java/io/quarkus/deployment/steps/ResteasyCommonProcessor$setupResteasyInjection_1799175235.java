/*
 * Configures RESTEasy injection at startup. It builds a one-element list holding a
 * ClientProxyUnwrapper and passes it, together with the BeanContainer stored under proxykey81, to
 * ResteasyInjectorFactoryRecorder.setup. The result is stored under proxykey90.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.arc.runtime.ClientProxyUnwrapper;
import io.quarkus.resteasy.common.runtime.ResteasyInjectorFactoryRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.List;

public class ResteasyCommonProcessor$setupResteasyInjection_1799175235 implements StartupTask {

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ResteasyCommonProcessor.setupResteasyInjection");
        deploy_0(startupContext, new Object[5]);
    }

    public void deploy_0(StartupContext startupContext, Object[] fixedValues) {
        ArrayList unwrappers;

        // Slots 3 and 4 both hold this list, and slots 1 and 2 hold the one unwrapper, so the list
        // that reaches setup has exactly one element.
        unwrappers = (ArrayList) (fixedValues[3] = new ArrayList());
        fixedValues[1] = new ClientProxyUnwrapper();
        fixedValues[2] = fixedValues[1];
        unwrappers.add(fixedValues[2]);
        fixedValues[4] = unwrappers;
        fixedValues[0] = new ResteasyInjectorFactoryRecorder();
        // Requires that a task storing proxykey81 has run before this one.
        BeanContainer beanContainer = (BeanContainer) startupContext.getValue("proxykey81");
        List unwrapperList = (List) fixedValues[4];
        startupContext.putValue("proxykey90",
                ((ResteasyInjectorFactoryRecorder) fixedValues[0]).setup(beanContainer, unwrapperList));
    }
}
