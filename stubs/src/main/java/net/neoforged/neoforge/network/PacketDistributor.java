// Stand-in for NeoForge's PacketDistributor: it prints what the server would get, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Base64;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /**
     * Encodes each payload with its channel's codec and prints the channel id and the bytes in Base64.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        print(payload);
        for (CustomPacketPayload p : payloads) {
            print(p);
        }
    }

    @SuppressWarnings("unchecked")
    private static void print(CustomPacketPayload payload) {
        ByteBuf raw = Unpooled.buffer();
        ((StreamCodec<FriendlyByteBuf, CustomPacketPayload>) PayloadRegistrar.CHANNELS.get(payload.type().id()).codec())
                .encode(new FriendlyByteBuf(raw), payload);
        byte[] bytes = new byte[raw.readableBytes()];
        raw.readBytes(bytes);
        System.out.println("payload " + payload.type().id() + " " + Base64.getEncoder().encodeToString(bytes));
    }
}
