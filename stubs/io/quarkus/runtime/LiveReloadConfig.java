// Stand-in of the framework's live reload settings: this program has no live reload, so no members.
package io.quarkus.runtime;

public class LiveReloadConfig {
}
