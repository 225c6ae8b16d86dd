package com.obtarix.complexclient.core.utils;

public class DiscordUtils {

    /**
     * Mutable global state that stays null until something assigns it.
     */
    public static String DISCORD_NAME = null;
    public static String DISCORD_ID = null;
}
