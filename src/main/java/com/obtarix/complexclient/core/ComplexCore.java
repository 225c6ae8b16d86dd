/*
 * Runs the mod's client startup and logging. onInitialize starts Rich Presence, primes the config
 * through CobblemonUtils, initialises ModManager and runs a method scan, then registers NeoForge
 * listeners. On each client login, one listener starts the join handshake in PacketProcessor and
 * another notifies Rich Presence. After every rendered frame, a third listener bumps
 * StringScannerThread. The Rich Presence object lives in a static field that other code reads
 * through getRichPresence.
 */
package com.obtarix.complexclient.core;

import com.obtarix.complexclient.core.network.data.PacketProcessor;
import com.obtarix.complexclient.core.network.data.mods.CobblemonUtils;
import com.obtarix.complexclient.core.network.data.mods.ModManager;
import com.obtarix.complexclient.core.network.data.mods.StringScannerCore;
import com.obtarix.complexclient.core.network.data.mods.StringScannerThread;
import com.obtarix.complexclient.core.rpc.ComplexRichPresence;

import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComplexCore {
    private static ComplexCore instance;
    private static ComplexRichPresence richPresence;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ComplexCore get() {
        if (instance == null) {
            instance = new ComplexCore();
        }
        return instance;
    }

    private static Logger logger = LoggerFactory.getLogger(ComplexCore.class);
    public static boolean hasSkippedMainMenu = false;

    public static void Log(String message) {
        Log(message, null);
    }

    /**
     * A null throwable logs at info level, while a non-null one logs at error level with its stack
     * trace attached.
     */
    public static void Log(String message, Throwable throwable) {

        if (throwable == null) {
            logger.info(message);
        } else {
            logger.error(message, throwable);
        }
    }

    public static ComplexRichPresence getRichPresence() {
        return richPresence;
    }

    public void onInitialize() {
        registerRPC();
        CobblemonUtils.getInstance(false);
        ModManager.init(this);
        StringScannerCore.scanInvalidMethods();
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class,
                PacketProcessor.ServerJoinHandler::onJoinServer);
        // This is a separate listener, so Rich Presence hears of every login even when the join
        // handler returns early. The null check covers a failed start in registerRPC.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingIn.class, event -> {
            if (richPresence != null) {
                richPresence.onJoin();
            }
        });
        // StringScannerThread advances once per rendered frame.
        NeoForge.EVENT_BUS.addListener(RenderFrameEvent.Post.class, event -> StringScannerThread.increment());
    }

    private void registerRPC() {
        try {
            // Stored before init() connects, so a READY that Discord sends at once finds it. If
            // construction or init() fails, richPresence is null, so getRichPresence() callers
            // must handle null.
            richPresence = new ComplexRichPresence("YOUR_DISCORD_APP_ID");
            richPresence.init();
        } catch (Throwable t) {
            richPresence = null;
            Log("Failed to start Rich Presence", t);
        }
    }

}
