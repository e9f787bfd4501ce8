/*
 * Registers security checks for four interceptor classes at startup. One SecurityCheckRecorder,
 * kept in slot 0, first creates eight checks, two each from rolesAllowed, permitAll, authenticated
 * and denyAll, and stores them under proxykey65 to proxykey72. It also stores a builder under
 * proxykey74. Eight addMethod calls then bind one check to the constructor and to the intercept
 * method of each of DenyAllInterceptor, PermitAllInterceptor, AuthenticatedInterceptor and
 * RolesAllowedInterceptor, reading the builder and the check back from the context. create runs
 * last on the same builder, so the builder must be stored before any addMethod call.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;

public class SecurityProcessor$gatherSecurityChecks_364299317 implements StartupTask {

    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SecurityProcessor.gatherSecurityChecks");
        // Eleven slots are used: slot 0 for the recorder, slots 1 and 2 for role arrays, and slots
        // 3 to 10 for the eight parameter arrays, one per addMethod call.
        deploy_0(startupContext, new Object[11]);
    }

    public void deploy_0(StartupContext startupContext, Object[] fixedValues) {

        // Each rolesAllowed call gets its own array and its own result key. proxykey65 goes to the
        // RolesAllowedInterceptor constructor and proxykey66 to its intercept method.
        fixedValues[1] = new String[] { "" };
        fixedValues[0] = new SecurityCheckRecorder();
        String[] initRoles = (String[]) fixedValues[1];
        startupContext.putValue("proxykey65", ((SecurityCheckRecorder) fixedValues[0]).rolesAllowed(initRoles));
        fixedValues[2] = new String[] { "" };
        String[] interceptRoles = (String[]) fixedValues[2];
        startupContext.putValue("proxykey66", ((SecurityCheckRecorder) fixedValues[0]).rolesAllowed(interceptRoles));
        // The checks come in pairs from the same recorder method. Within each pair the lower key
        // goes to the constructor entry and the higher key to the intercept entry; for example,
        // proxykey67 goes to PermitAllInterceptor <init> and proxykey68 to its intercept.
        startupContext.putValue("proxykey67", ((SecurityCheckRecorder) fixedValues[0]).permitAll());
        startupContext.putValue("proxykey68", ((SecurityCheckRecorder) fixedValues[0]).permitAll());
        startupContext.putValue("proxykey69", ((SecurityCheckRecorder) fixedValues[0]).authenticated());
        startupContext.putValue("proxykey70", ((SecurityCheckRecorder) fixedValues[0]).authenticated());
        startupContext.putValue("proxykey71", ((SecurityCheckRecorder) fixedValues[0]).denyAll());
        startupContext.putValue("proxykey72", ((SecurityCheckRecorder) fixedValues[0]).denyAll());
        // The builder must be in the context before the addMethod calls below, since each of them
        // fetches it again by proxykey74.
        startupContext.putValue("proxykey74", ((SecurityCheckRecorder) fixedValues[0]).newBuilder());
        // A method is identified by class name, method name and parameter type names. intercept
        // takes one javax.interceptor.InvocationContext, while <init>, the JVM name for a
        // constructor, is registered with an empty array, meaning no parameters.
        fixedValues[3] = new String[] { "javax.interceptor.InvocationContext" };
        RuntimeValue denyAllInterceptBuilder = (RuntimeValue) startupContext.getValue("proxykey74");
        String[] denyAllInterceptParams = (String[]) fixedValues[3];
        // The intercept method of DenyAllInterceptor is bound to the proxykey72 check, the second
        // of the two denyAll results.
        SecurityCheck denyAllInterceptCheck = (SecurityCheck) startupContext.getValue("proxykey72");
        ((SecurityCheckRecorder) fixedValues[0]).addMethod(denyAllInterceptBuilder, "io.quarkus.security.runtime.interceptor.DenyAllInterceptor",
                "intercept", denyAllInterceptParams, denyAllInterceptCheck);
        fixedValues[4] = new String[0];
        RuntimeValue permitAllInitBuilder = (RuntimeValue) startupContext.getValue("proxykey74");
        String[] permitAllInitParams = (String[]) fixedValues[4];
        SecurityCheck permitAllInitCheck = (SecurityCheck) startupContext.getValue("proxykey67");
        ((SecurityCheckRecorder) fixedValues[0]).addMethod(permitAllInitBuilder,
                "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "<init>", permitAllInitParams, permitAllInitCheck);
        fixedValues[5] = new String[] { "javax.interceptor.InvocationContext" };
        RuntimeValue authenticatedInterceptBuilder = (RuntimeValue) startupContext.getValue("proxykey74");
        String[] authenticatedInterceptParams = (String[]) fixedValues[5];
        SecurityCheck authenticatedInterceptCheck = (SecurityCheck) startupContext.getValue("proxykey70");
        ((SecurityCheckRecorder) fixedValues[0]).addMethod(authenticatedInterceptBuilder,
                "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "intercept", authenticatedInterceptParams,
                authenticatedInterceptCheck);
        fixedValues[6] = new String[0];
        RuntimeValue rolesAllowedInitBuilder = (RuntimeValue) startupContext.getValue("proxykey74");
        String[] rolesAllowedInitParams = (String[]) fixedValues[6];
        SecurityCheck rolesAllowedInitCheck = (SecurityCheck) startupContext.getValue("proxykey65");
        ((SecurityCheckRecorder) fixedValues[0]).addMethod(rolesAllowedInitBuilder,
                "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "<init>", rolesAllowedInitParams,
                rolesAllowedInitCheck);
        fixedValues[7] = new String[] { "javax.interceptor.InvocationContext" };
        RuntimeValue rolesAllowedInterceptBuilder = (RuntimeValue) startupContext.getValue("proxykey74");
        String[] rolesAllowedInterceptParams = (String[]) fixedValues[7];
        SecurityCheck rolesAllowedInterceptCheck = (SecurityCheck) startupContext.getValue("proxykey66");
        ((SecurityCheckRecorder) fixedValues[0]).addMethod(rolesAllowedInterceptBuilder,
                "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "intercept", rolesAllowedInterceptParams,
                rolesAllowedInterceptCheck);
        fixedValues[8] = new String[0];
        RuntimeValue denyAllInitBuilder = (RuntimeValue) startupContext.getValue("proxykey74");
        String[] denyAllInitParams = (String[]) fixedValues[8];
        SecurityCheck denyAllInitCheck = (SecurityCheck) startupContext.getValue("proxykey71");
        ((SecurityCheckRecorder) fixedValues[0]).addMethod(denyAllInitBuilder,
                "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "<init>", denyAllInitParams, denyAllInitCheck);
        fixedValues[9] = new String[] { "javax.interceptor.InvocationContext" };
        RuntimeValue permitAllInterceptBuilder = (RuntimeValue) startupContext.getValue("proxykey74");
        String[] permitAllInterceptParams = (String[]) fixedValues[9];
        SecurityCheck permitAllInterceptCheck = (SecurityCheck) startupContext.getValue("proxykey68");
        ((SecurityCheckRecorder) fixedValues[0]).addMethod(permitAllInterceptBuilder,
                "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "intercept", permitAllInterceptParams,
                permitAllInterceptCheck);
        fixedValues[10] = new String[0];
        RuntimeValue authenticatedInitBuilder = (RuntimeValue) startupContext.getValue("proxykey74");
        String[] authenticatedInitParams = (String[]) fixedValues[10];
        SecurityCheck authenticatedInitCheck = (SecurityCheck) startupContext.getValue("proxykey69");
        ((SecurityCheckRecorder) fixedValues[0]).addMethod(authenticatedInitBuilder,
                "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "<init>", authenticatedInitParams,
                authenticatedInitCheck);
        // create receives the builder only after all eight addMethod calls have been made on it.
        RuntimeValue builder = (RuntimeValue) startupContext.getValue("proxykey74");
        ((SecurityCheckRecorder) fixedValues[0]).create(builder);
    }
}
