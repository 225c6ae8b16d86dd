/*
 * Checks that OutboundPayload's codec round-trips an id and raw bytes.
 */
package com.obtarix.api;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class OutboundPayloadTest {
    @Test
    void codecKeepsIdAndBytes() {
        // The data covers zero, -1 and 127, and the id 300 is above 255, so an id kept in one byte
        // would not survive.
        byte[] data = {0, 1, -1, 127};
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        OutboundPayload.CODEC.encode(buf, new OutboundPayload(300, data));
        OutboundPayload back = OutboundPayload.CODEC.decode(buf);
        assertEquals(300, back.id());
        assertArrayEquals(data, back.data());
    }
}
