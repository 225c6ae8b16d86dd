package com.obtarix.complexclient.core.network.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtarix.StandInClient;
import com.obtarix.complexclient.core.network.data.mods.BufferUtils;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PacketProcessorTest {
    /**
     * Queries with this id count as server requests. With id 5 the game handles them, and with
     * MARK an unknown message number such as 9 also reaches the game.
     */
    private static final int MARK = Integer.MAX_VALUE;

    @Test
    void joiningReportsTheModPack() throws Exception {
        try (StandInClient client = new StandInClient()) {
            client.start().send("join 127.0.0.1:25565 Test Server");
            FriendlyByteBuf report = client.awaitPayload(2, 30);
            // The report is the int 3, then the gzipped username, the uuid, a version string and
            // the mod list as JSON, which is the order StandInClient.findings skips through.
            assertEquals(3, report.readInt());
            assertEquals("Tester", BufferUtils.ReadGZippedString(report));
            assertEquals(UUID.fromString("12345678-1234-1234-1234-123456789abc"), report.readUUID());
            assertEquals("9.3.0", BufferUtils.ReadGZippedString(report));
            assertTrue(BufferUtils.ReadGZippedString(report).contains("\"n\":\"complexclient\""));
        }
    }

    @Test
    void serverRequestsAreAnsweredAndOthersReachTheGame() throws Exception {
        try (StandInClient client = new StandInClient()) {
            client.start().send("join 127.0.0.1:25565 Test Server");
            client.awaitPayload(2, 30);

            client.send("query 5 2");
            client.await("game handled tag query 5$", 10);
            client.send("query " + MARK + " 9");
            client.await("game handled tag query " + MARK + "$", 10);
            // A request for message 2 brings a fresh report whether it comes as a MARK tag query
            // or as a direct payload.
            client.send("query " + MARK + " 2");
            client.awaitPayload(2, 10);
            client.send("payload 2");
            client.awaitPayload(2, 10);

            // The class scanner looks for requests every 30 seconds.
            client.send("query " + MARK + " 1 nosuchclassanywhere");
            // A class name found nowhere gets no answer; 31 s covers one scan period, and a game
            // handled line would mean the query leaked to the game.
            assertNull(client.next("^payload |game handled", 31));
            client.send("query " + MARK + " 1 obtarix.mixins.accessors");
            // A package prefix makes the answer list the classes under it, e.g.
            // IServerDataAccessor under obtarix.mixins.accessors.
            assertTrue(BufferUtils.ReadGZippedString(skipToClasses(client.awaitPayload(1, 35))).contains("IServerDataAccessor"));
            client.send("payload 1 complexclient.core.rpc.complexrpc");
            assertTrue(BufferUtils.ReadGZippedString(skipToClasses(client.awaitPayload(1, 35))).contains("ComplexRPCHandler"));
        }
    }

    /**
     * Message 1 starts with the int 1, the gzipped username and the uuid, and the class list
     * follows them.
     */
    private static FriendlyByteBuf skipToClasses(FriendlyByteBuf message) {
        assertEquals(1, message.readInt());
        assertEquals("Tester", BufferUtils.ReadGZippedString(message));
        message.readUUID();
        return message;
    }
}
