package com.obtarix.complexclient.core.rpc.arikia;

/**
 * Reads os.name on every call, e.g. "Windows 11" or "Mac OS X".
 */
public class OSUtil {

    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    public static boolean isMac() {
        return System.getProperty("os.name").startsWith("Mac");
    }
}
