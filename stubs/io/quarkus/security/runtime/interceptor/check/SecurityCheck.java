// Stand-in of the framework's security check: applied to an identity, it throws when it refuses.
package io.quarkus.security.runtime.interceptor.check;

import java.security.Principal;
import java.util.Set;

public interface SecurityCheck {

    /** principal is null for an anonymous identity. */
    void apply(Principal principal, Set<String> roles) throws SecurityException;
}
