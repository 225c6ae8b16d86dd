/*
 * Holds only private logging helpers, which prefix messages with [PackManager] and forward them to
 * ComplexCore.Log.
 */
package com.obtarix.complexclient.core.network.data;

import com.obtarix.complexclient.core.ComplexCore;

public final class PackManager {

    private static void log(String msg) {
        ComplexCore.Log("[PackManager] " + msg);
    }

    private static void log(String msg, Throwable t) {
        ComplexCore.Log("[PackManager] " + msg, t);
    }

}
