// Stand-in of the framework's client proxy unwrapper: this program has no client proxies, so a value
// comes back as it is.
package io.quarkus.arc.runtime;

import java.util.function.Function;

public class ClientProxyUnwrapper implements Function<Object, Object> {

    @Override
    public Object apply(Object value) {
        return value;
    }
}
