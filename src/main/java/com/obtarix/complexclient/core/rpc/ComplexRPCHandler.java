/*
 * Holds the process-wide state of the built-in Discord RPC client. ComplexRichPresence.init fills
 * in the client, application id and start time here, and the game-state updater changes the shared
 * presence builder. The listener handles only two events: on ready it marks the core rich presence
 * available and active, records the Discord identity in DiscordUtils and shows the loading state;
 * on error it logs.
 */
package com.obtarix.complexclient.core.rpc;

import com.obtarix.complexclient.core.ComplexCore;
import com.obtarix.complexclient.core.network.data.DiscordUtils;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public class ComplexRPCHandler {

    public static ComplexRPCClient client;
    public static String appid;
    public static long startTime;
    public static RichPresence.Builder builder = new RichPresence.Builder();

    public static EventListener listener = new EventListener() {
        @Override
        public void onReady(ComplexRPCClient client, User user) {

            ComplexRichPresence richPresence = ComplexCore.getRichPresence();
            richPresence.available(true);
            richPresence.active(true);
            richPresence.initing(false);

            ComplexCore.Log("Discord Rich Presence ready. User " + user.id + ".");

            DiscordUtils.DISCORD_ID = user.id;
            // Stored as username#discriminator, e.g. name#1234, whereas the native-library path in
            // ComplexRichPresence stores only the username.
            DiscordUtils.DISCORD_NAME = user.username + "#" + user.discriminator;

            ComplexCore.getRichPresence().setState(ComplexRichPresence.LOADING_GAME);
        }

        @Override
        public void onError(ComplexRPCClient client, @Nullable IOException exception, @Nullable ErrorEvent event) {
            // A stack trace is printed only alongside an error event; an exception arriving with a
            // null event is reported as an unhandled native error.
            if (event != null) {
                System.out.println("Got error on " + event.code + " " + event.message);
                if (exception != null) {
                    exception.printStackTrace();
                }
            } else {
                System.out.println("Got unhandled native error!");
            }
        }

        @Override
        public void onClose(ComplexRPCClient client) {

        }

        @Override
        public void onActivityJoin(ComplexRPCClient client, String secret) {

        }

        @Override
        public void onActivitySpectate(ComplexRPCClient client, String secret) {

        }

        @Override
        public void onActivityJoinRequest(ComplexRPCClient client, User user) {

        }
    };
}
