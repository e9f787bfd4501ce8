// Stand-in of the framework's security check recorder: makes the checks and the storage of checks
// keyed by class name, method name and parameter type names.
package io.quarkus.security.runtime;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class SecurityCheckRecorder {

    // Static: create runs in a startup task, the lookups come later from anywhere.
    private static volatile Map<List<String>, SecurityCheck> storage = Map.of();

    /**
     * Every refusal here is a plain SecurityException; Quarkus throws UnauthorizedException when
     * anonymous, ForbiddenException otherwise.
     */
    public SecurityCheck denyAll() {
        return (principal, roles) -> {
            throw new SecurityException("Access denied to all");
        };
    }

    public SecurityCheck permitAll() {
        return (principal, roles) -> {
        };
    }

    public SecurityCheck authenticated() {
        return (principal, roles) -> {
            if (principal == null) {
                throw new SecurityException("Not authenticated");
            }
        };
    }

    public SecurityCheck rolesAllowed(String... allowedRoles) {
        Set<String> allowed = Set.of(allowedRoles);
        return (principal, roles) -> {
            if (roles.stream().noneMatch(allowed::contains)) {
                throw new SecurityException("None of the roles " + allowed);
            }
        };
    }

    public RuntimeValue<Map<List<String>, SecurityCheck>> newBuilder() {
        return new RuntimeValue<>(new HashMap<>());
    }

    public void addMethod(RuntimeValue<Map<List<String>, SecurityCheck>> builder, String className,
            String methodName, String[] parameterTypes, SecurityCheck check) {
        builder.getValue().put(key(className, methodName, parameterTypes), check);
    }

    public void create(RuntimeValue<Map<List<String>, SecurityCheck>> builder) {
        storage = Map.copyOf(builder.getValue());
    }

    /** The check registered for the method, or null when none is. */
    public static SecurityCheck getSecurityCheck(String className, String methodName, String... parameterTypes) {
        return storage.get(key(className, methodName, parameterTypes));
    }

    private static List<String> key(String className, String methodName, String[] parameterTypes) {
        return Stream.concat(Stream.of(className, methodName), Stream.of(parameterTypes)).toList();
    }
}
