package com.obtarix.complexclient.core.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtarix.complexclient.core.ComplexCore;
import com.obtarix.complexclient.core.network.data.DiscordUtils;
import com.obtarix.complexclient.core.rpc.arikia.DiscordRichPresence;
import com.obtarix.complexclient.core.utils.PixelmonUtilities;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Windows and Mac path: ComplexRichPresence with os.name set to a Mac, IpcPeer playing Discord.
 */
@Timeout(30)
class ComplexRichPresenceIpcTest {

    private static JsonObject activity(IpcPeer peer) throws IOException {
        JsonObject frame = peer.read(DiscordPacket.OpCode.FRAME);
        assertEquals("SET_ACTIVITY", frame.get("cmd").getAsString());
        assertEquals(ProcessHandle.current().pid(), frame.getAsJsonObject("args").get("pid").getAsLong());
        return frame.getAsJsonObject("args").getAsJsonObject("activity");
    }

    @Test
    void readyUserAndStatesReachDiscord() throws Exception {
        String os = System.getProperty("os.name");
        Field field = ComplexCore.class.getDeclaredField("richPresence");
        field.setAccessible(true);
        Method registerRPC = ComplexCore.class.getDeclaredMethod("registerRPC");
        registerRPC.setAccessible(true);
        // JNA and the JDK's socket classes read os.name once, when they load: load them before faking a Mac.
        new DiscordRichPresence.Builder("").build();
        try {
            try (IpcPeer peer = new IpcPeer()) {
                System.setProperty("os.name", "Mac OS X");
                // Like a running Discord, the peer answers READY from its own thread as soon as the handshake arrives.
                FutureTask<JsonObject> discord = new FutureTask<>(() -> {
                    JsonObject handshake = peer.read(DiscordPacket.OpCode.HANDSHAKE);
                    peer.send(DiscordPacket.OpCode.FRAME, "{\"cmd\":\"DISPATCH\",\"evt\":\"READY\",\"data\":{\"user\":{\"id\":\"7\",\"username\":\"ash\",\"discriminator\":\"0001\"}}}");
                    return handshake;
                });
                new Thread(discord).start();
                // The presence is made as the program makes it. Holding the JDK's shutdown hook lock keeps init(),
                // which adds a hook last, from returning before READY is handled.
                FutureTask<Object> register = new FutureTask<>(() -> registerRPC.invoke(ComplexCore.get()));
                String version = PixelmonUtilities.getPixelmonVersion().orElse("Unknown");
                synchronized (Class.forName("java.lang.ApplicationShutdownHooks")) {
                    new Thread(register).start();
                    assertEquals("YOUR_DISCORD_APP_ID", discord.get().get("client_id").getAsString());
                    // READY is answered with "Loading Game"; init's own update may come before it.
                    do {
                        assertEquals("Loading Game (" + version + ")", activity(peer).get("state").getAsString());
                    } while (!"ash#0001".equals(DiscordUtils.DISCORD_NAME));
                }
                register.get();
                assertEquals("7", DiscordUtils.DISCORD_ID);

                ComplexRichPresence presence = ComplexCore.getRichPresence();
                ComplexRPCHandler.builder.setComplex(true).setShardText("Playing on Cobblemon-Alpha").setPopulation("Alpha has 5 Online!");
                presence.setState("Exploring %v", "Playing on Complex-Cobblemon!", true, 5, 10000);
                JsonObject activity;
                do {
                    activity = activity(peer);
                } while (activity.get("state").getAsString().startsWith("Loading Game"));
                assertEquals("Exploring " + version, activity.get("state").getAsString());
                assertEquals("Playing on Complex-Cobblemon!", activity.get("details").getAsString());
                assertTrue(activity.getAsJsonObject("timestamps").get("start").getAsLong() > 0);
                assertEquals("{\"large_image\":\"main\",\"large_text\":\"discord.gg/pixelmon\",\"small_text\":\"Alpha has 5 Online!\"}", activity.get("assets").toString());
                assertEquals("[5,10000]", activity.getAsJsonObject("party").get("size").toString());
                assertEquals("[{\"label\":\"Playing on Cobblemon-Alpha\",\"url\":\"https://discord.gg/pixelmon\"}]", activity.get("buttons").toString());
                presence.destruct();
            }
            // With the socket gone Discord is absent, and the presence is still made and kept.
            registerRPC.invoke(ComplexCore.get());
            assertNotNull(ComplexCore.getRichPresence());
        } finally {
            System.setProperty("os.name", os);
            field.set(null, null);
            ComplexRPCHandler.builder.setComplex(false).removePopulation().removeShardButton();
        }
    }
}
