// Stand-in of the framework's StartupContext: the values that the startup tasks hand on, and the
// shutdown tasks that they leave.
package io.quarkus.runtime;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class StartupContext implements Closeable {

    private final Map<String, Object> values = new HashMap<>();
    private final Deque<Runnable> shutdownTasks = new ArrayDeque<>();
    private String currentBuildStepName;

    public StartupContext() {
        // The last task added runs first, so what started later stops earlier.
        ShutdownContext shutdownContext = shutdownTasks::push;
        values.put(ShutdownContext.class.getName(), shutdownContext);
    }

    public void putValue(String name, Object value) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setCurrentBuildStepName(String currentBuildStepName) {
        this.currentBuildStepName = currentBuildStepName;
    }

    public String getCurrentBuildStepName() {
        return currentBuildStepName;
    }

    @Override
    public void close() {
        while (!shutdownTasks.isEmpty()) {
            try {
                shutdownTasks.pop().run();
            } catch (RuntimeException e) {
                // One failed task must not keep the others (closing Vert.x) from running.
                e.printStackTrace();
            }
        }
    }
}
