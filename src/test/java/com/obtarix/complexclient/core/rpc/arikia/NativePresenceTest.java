/*
 * Starts the client through StandInClient with a Discord user set in its environment, drives it
 * with typed commands, and matches the presence lines the discord-rpc library prints against
 * regular expressions. The first test follows one session from loading through a multiplayer join,
 * a singleplayer world and a LAN world to shutdown, and it decodes the payload with id 2 that
 * follows the join. The second test checks that two styles of tab-list header and footer give the
 * expected state and online count. The limits of 25 on later awaits leave room over the 15 s delay
 * before a state shows.
 */
package com.obtarix.complexclient.core.rpc.arikia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtarix.StandInClient;
import com.obtarix.complexclient.core.network.data.mods.BufferUtils;
import com.obtarix.complexclient.core.utils.PixelmonUtilities;

import java.util.regex.Pattern;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/**
 * The native path in the stand-in client on the stand-in discord-rpc library, which prints each
 * presence. A state shows 15 s after a login.
 */
class NativePresenceTest {
    /**
     * orElseThrow fails class setup at once when no Pixelmon version is found, rather than letting
     * every expected line carry an empty version.
     */
    private static final String VERSION = PixelmonUtilities.getPixelmonVersion().orElseThrow();

    /**
     * State and details are quoted so the parentheses and dots in them match literally, and start
     * must be a positive number with no leading zero. Party goes in raw so callers can pass a
     * pattern such as 0/\d+, and the trailing $ stops extra text after party from matching.
     */
    private static String presence(String state, String details, String party) {
        return "discord-rpc presence state=\"" + Pattern.quote(state) + "\" details=\"" + Pattern.quote(details)
                + "\" start=[1-9]\\d* large=main \"discord\\.gg/pixelmon\" party=" + party + "$";
    }

    /**
     * The Discord id and name go into the environment before start, so the ready line and the
     * payload can be checked against 424242 and misty.
     */
    private static StandInClient start() throws Exception {
        StandInClient client = new StandInClient();
        client.env.put("DISCORD_USER_ID", "424242");
        client.env.put("DISCORD_USERNAME", "misty");
        return client.start();
    }

    @Test
    void presenceFollowsTheGame() throws Exception {
        try (StandInClient client = start()) {
            String ready = "Discord Rich Presence ready\\. User 424242\\.";
            // The loading presence has empty details and start=0, and the space after the 0 keeps
            // a longer start value from matching.
            String loading = "discord-rpc presence state=\"" + Pattern.quote("Loading Game (" + VERSION + ")") + "\" details=\"\" start=0 ";
            // The ready handler and the first presence run on two threads, in either order.
            client.await(client.await(ready + "|" + loading, 60).contains(" ready.") ? loading : ready, 10);
            client.send("join play.example.net:25565 Example Server");
            // Steve_1 is no valid name and is not counted.
            client.send("players Ash Misty Steve_1 Brock");
            FriendlyByteBuf report = client.awaitPayload(2, 30);
            // The leading int, gzipped string, UUID and three gzipped strings are read only to
            // reach the Discord fields, since every read must follow the written order.
            report.readInt();
            BufferUtils.ReadGZippedString(report);
            report.readUUID();
            for (int i = 0; i < 3; i++) {
                BufferUtils.ReadGZippedString(report);
            }
            // Each Discord value comes after a boolean that must be true, which shows that both
            // the id and the name were sent.
            assertTrue(report.readBoolean());
            assertEquals("424242", BufferUtils.ReadGZippedString(report));
            assertTrue(report.readBoolean());
            assertEquals("misty", BufferUtils.ReadGZippedString(report));
            // 3 counts Ash, Misty and Brock.
            client.await(presence("Playing on Example Server", "Multiplayer (" + VERSION + ")", "3/100"), 25);
            client.send("world");
            // In a singleplayer world the count is 0, and \d+ leaves its maximum open.
            client.await(presence("Catching them all!", "Singleplayer (" + VERSION + ")", "0/\\d+"), 25);
            client.send("world lan");
            client.await(presence("Catching them all!", "Local Multiplayer (" + VERSION + ")", "0/\\d+"), 25);
            client.send("quit");
            client.await("^discord-rpc shutdown$", 10);
        }
    }

    @Test
    void complexTabListsGiveStateAndPlayerCount() throws Exception {
        try (StandInClient client = start()) {
            client.send("join play.first-server.example:25565 Complex");
            // The tab command splits at the first |, so the header ends at (EU) and the footer
            // holds three lines. The expected party takes 42 from the footer rather than 500, over
            // a maximum of 10000.
            client.send("tab You are currently connected to: Alpha (EU) | Welcome\\nOnline Here: 42 of 500\\nWorld - Overworld");
            client.await(presence("Exploring the Overworld", "Playing on Complex-Cobblemon!", "42/10000"), 60);
            client.send("join play.second-server.example:25565 Complex");
            // This tab list has no world line, so the expected state is empty while 120 Online
            // still gives the count.
            client.send("tab Currently Connected to Hub-1 | Welcome\\n120 Online");
            client.await(presence("", "Playing on Complex-Cobblemon!", "120/10000"), 25);
        }
    }
}
