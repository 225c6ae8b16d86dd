package com.obtarix.complexclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtarix.StandInClient;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ComplexClientTest {
    @Test
    void startRegistersTheChannelAndSeedsTheConfig() throws Exception {
        try (StandInClient client = new StandInClient()) {
            // Order matters: await drops the lines before each match, so the channel line must
            // come before the ready line.
            client.start().await("Registered payload channel complexclient:extra", 60);
            client.await("Stand-in client ready", 30);
            String config = Files.readString(client.gameDir.resolve("config/complexpack.cfg"));
            assertTrue(config.contains("play.us.server-one.example") && config.contains("hub.server-two.example"), config);
        }
    }
}
