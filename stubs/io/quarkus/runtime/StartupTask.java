// Stand-in of the framework's startup task type: one step of the start, run by ApplicationImpl.
package io.quarkus.runtime;

public interface StartupTask {

    void deploy(StartupContext context);
}
