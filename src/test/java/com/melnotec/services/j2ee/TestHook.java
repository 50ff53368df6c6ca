/*
 * Records each lifecycle and application callback the server makes by appending the callback's
 * name to a shared static list, so a test can read which callbacks arrived and in what order.
 */
package com.melnotec.services.j2ee;

import com.melnotec.services.j2ee.spi.ApplicationStateListener;
import com.melnotec.services.j2ee.spi.StartupHook;

import java.util.ArrayList;
import java.util.List;

/**
 * A startup hook and application state listener named in deploy-config.xml; it records what it is told.
 */
public class TestHook implements StartupHook, ApplicationStateListener {

    /**
     * Static, so every instance in the JVM appends to one list; nothing here clears it, so entries
     * from earlier runs in the same JVM stay in it.
     */
    public static final List calls = new ArrayList();

    public void start() {
        calls.add("start");
    }

    public void stop() {
        calls.add("stop");
    }

    public void postAutoStartAppsStart() {
        calls.add("postAutoStartAppsStart");
    }

    public void preAppsShutdown() {
        calls.add("preAppsShutdown");
    }

    public void applicationStarted() {
        calls.add("applicationStarted");
    }

    public void applicationStopped() {
        calls.add("applicationStopped");
    }

    public void applicationPrepared() {
        calls.add("applicationPrepared");
    }

    public void applicationRemoved() {
        calls.add("applicationRemoved");
    }
}
