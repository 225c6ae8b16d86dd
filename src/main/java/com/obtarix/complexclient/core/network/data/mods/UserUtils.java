/*
 * Gives lazy access to one HardwareAnalytics object and to the current player's profile UUID.
 */
package com.obtarix.complexclient.core.network.data.mods;

import com.obtarix.complexclient.core.network.data.hwid.HardwareAnalytics;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public class UserUtils {

    private static HardwareAnalytics hwidScraper;

    public static HardwareAnalytics getHwid() {
        if(hwidScraper == null) {
            hwidScraper = new HardwareAnalytics();
        }
        return hwidScraper;
    }

    /**
     * Any Throwable raised while looking up the client instance or its game profile yields null
     * instead of propagating.
     */
    public static UUID getUUID() {
        try {
            return Minecraft.getInstance().getGameProfile().getId();
        } catch (Throwable t){
            return null;
        }
    }
}
