package com.obtarix.complexclient.core.rpc.arikia;

import com.obtarix.complexclient.core.rpc.ComplexRPCClient;
import com.obtarix.complexclient.core.rpc.ComplexRPCHandler;
import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Goes to the native discord-rpc library once discordInitialize has loaded it, which
 * ComplexRichPresence does only off Windows and Mac; otherwise to ComplexRPCHandler.client over
 * Discord's IPC.
 */
public class DiscordRPC {

    private static DiscordLibrary library;
    /**
     * Native code keeps calling these; JNA frees a callback once its Java object is collected.
     */
    private static DiscordEventHandlers handlers;

    private interface DiscordLibrary extends Library {
        void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, int autoRegister, String optionalSteamId);

        void Discord_UpdatePresence(DiscordRichPresence presence);

        void Discord_RunCallbacks();

        void Discord_Shutdown();
    }

    public static void discordInitialize(String appId, DiscordEventHandlers handlers, boolean autoRegister) {
        DiscordRPC.handlers = handlers;
        library = Native.load("discord-rpc", DiscordLibrary.class);
        library.Discord_Initialize(appId, handlers, autoRegister ? 1 : 0, null);
    }

    /**
     * Over IPC the presence is dropped until Discord has answered the handshake, and it carries
     * the Complex extras set on ComplexRPCHandler.builder.
     */
    public static void discordUpdatePresence(DiscordRichPresence presence) {
        ComplexRPCClient client = ComplexRPCHandler.client;
        if (library != null) {
            library.Discord_UpdatePresence(presence);
        } else if (client != null && client.isConnected) {
            client.sendRichPresence(ComplexRPCHandler.builder.build(presence));
        }
    }

    public static void discordRunCallbacks() {
        library.Discord_RunCallbacks();
    }

    public static void discordShutdown() {
        if (library != null) {
            library.Discord_Shutdown();
        } else if (ComplexRPCHandler.client != null) {
            ComplexRPCHandler.client.close();
        }
    }
}
