// Stand-in of the framework's launch mode.
package io.quarkus.runtime;

public enum LaunchMode {
    NORMAL,
    DEVELOPMENT,
    TEST
}
