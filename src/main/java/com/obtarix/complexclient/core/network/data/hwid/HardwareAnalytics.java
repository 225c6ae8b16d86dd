/*
 * Declares a class with no members; UserUtils lazily creates and caches one instance of it.
 */
package com.obtarix.complexclient.core.network.data.hwid;

public class HardwareAnalytics {
}
