package com.obtarix.complexclient.core.network.data.packets.payloads;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class BroadcastInvalidClassesMessageTest {
    private static Object words(String utf) throws Exception {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeUtf(utf);
        Field f = BroadcastInvalidClassesMessage.class.getDeclaredField("words");
        f.setAccessible(true);
        return f.get(BroadcastInvalidClassesMessage.decode(buf.array()));
    }

    @Test
    void decodesWordListAndMalformedGivesNone() throws Exception {
        assertEquals(List.of("alpha", "beta"), words("[\"alpha\",\"beta\"]"));
        assertEquals(List.of(), words("{\"not\":\"a list\"}"));
    }
}
