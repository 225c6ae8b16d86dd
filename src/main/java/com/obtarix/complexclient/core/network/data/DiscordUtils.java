/*
 * Global mutable holders for a Discord name and id, null until assigned.
 */
package com.obtarix.complexclient.core.network.data;

public class DiscordUtils {
    public static String DISCORD_NAME = null;
    public static String DISCORD_ID = null;
}
