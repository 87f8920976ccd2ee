// Stand-in for the GrowingIO SDK (com.growingio): Configuration, the settings GrowingIO starts with.
package com.growingio.android.sdk.collection;

public class Configuration {
    boolean debugMode;
    boolean trackAllFragments;
    String channel;

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
