package com.obtarix.complexclient.core.network.data.packets.payloads;

import static com.obtarix.complexclient.core.network.data.mods.BufferUtils.ReadGZippedString;
import static org.junit.jupiter.api.Assertions.*;

import com.obtarix.complexclient.core.network.data.DiscordUtils;
import com.obtarix.complexclient.core.network.data.HashedFile;
import com.obtarix.complexclient.core.network.data.mods.StringScannerCore;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BroadcastModpackMessageTest {
    private static final UUID PLAYER = new UUID(1, 2);

    @AfterEach
    void reset() {
        DiscordUtils.DISCORD_ID = DiscordUtils.DISCORD_NAME = null;
        StringScannerCore.invalidElements.clear();
    }

    /** Encodes with the given Discord identity and reads the fields before the Discord part. */
    private static FriendlyByteBuf header(String id, String name) {
        DiscordUtils.DISCORD_ID = id;
        DiscordUtils.DISCORD_NAME = name;
        StringScannerCore.invalidElements.clear();
        StringScannerCore.invalidElements.add(new StringScannerCore.InvalidString("x.jar", "a.B", "f", "v"));
        ArrayList<HashedFile> mods = new ArrayList<>(Arrays.asList(new HashedFile("m", 7, "m.jar"), null));
        ArrayList<HashedFile> packs = new ArrayList<>(Arrays.asList(new HashedFile("r", 8, "r.zip").setType("PACK")));
        byte[] data = new BroadcastModpackMessage("Ash", PLAYER, 3, "9.3.0", mods, packs).encode();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.copiedBuffer(data));
        assertEquals(3, buf.readInt());
        assertEquals("Ash", ReadGZippedString(buf));
        assertEquals(PLAYER, buf.readUUID());
        assertEquals("9.3.0", ReadGZippedString(buf));
        assertEquals("[{\"n\":\"m\",\"h\":7,\"f\":\"m.jar\",\"t\":\"MOD\",\"s\":false}]", ReadGZippedString(buf));
        assertEquals("[{\"n\":\"r\",\"h\":8,\"f\":\"r.zip\",\"t\":\"PACK\",\"s\":false}]", ReadGZippedString(buf));
        return buf;
    }

    private static void tail(FriendlyByteBuf buf) {
        assertEquals("[{\"c\":\"a.B\",\"v\":\"v\",\"f\":\"field:f\",\"j\":\"x.jar\",\"t\":\"InvalidString\"}]",
                ReadGZippedString(buf));
        assertEquals("", ReadGZippedString(buf));
        // nothing follows the last field
        assertThrows(IndexOutOfBoundsException.class, buf::readBoolean);
    }

    @Test
    void layoutForEachDiscordBranch() {
        FriendlyByteBuf none = header(null, "Red");
        assertFalse(none.readBoolean());
        tail(none);

        FriendlyByteBuf idOnly = header("42", "");
        assertTrue(idOnly.readBoolean());
        assertEquals("42", ReadGZippedString(idOnly));
        assertFalse(idOnly.readBoolean());
        tail(idOnly);

        FriendlyByteBuf both = header("42", "Red");
        assertTrue(both.readBoolean());
        assertEquals("42", ReadGZippedString(both));
        assertTrue(both.readBoolean());
        assertEquals("Red", ReadGZippedString(both));
        tail(both);
    }
}
