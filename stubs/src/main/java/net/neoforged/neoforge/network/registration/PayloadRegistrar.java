// Stand-in for NeoForge's PayloadRegistrar; it keeps each channel's codec and handler, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public static final Map<ResourceLocation, Channel<?>> CHANNELS = new HashMap<>();

    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CHANNELS.put(type.id(), new Channel<>(codec, handler));
        System.out.println("Registered payload channel " + type.id());
        return this;
    }

    public record Channel<T>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        public void receive(FriendlyByteBuf buf) {
            handler.handle(codec.decode(buf), Runnable::run);
        }
    }
}
