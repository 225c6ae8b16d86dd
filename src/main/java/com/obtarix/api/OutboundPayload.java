/*
 * Defines a custom play payload that carries a message id and an opaque byte array. The codec
 * writes the id as a VarInt and then a length-prefixed byte array, and decode reads them back in
 * that same order, so the two methods must stay symmetric.
 */
package com.obtarix.api;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OutboundPayload(int id, byte[] data) implements CustomPacketPayload {
    public static final ResourceLocation PAYLOAD_ID = ResourceLocation.fromNamespaceAndPath("complexclient", "extra");
    public static final Type<OutboundPayload> ID = new Type<>(PAYLOAD_ID);
    public static final StreamCodec<FriendlyByteBuf, OutboundPayload> CODEC = new StreamCodec<FriendlyByteBuf, OutboundPayload>() {
        @Override
        public OutboundPayload decode(FriendlyByteBuf buf) {
            return new OutboundPayload(buf.readVarInt(), buf.readByteArray());
        }

        @Override
        public void encode(FriendlyByteBuf buf, OutboundPayload value) {
            buf.writeVarInt(value.id);
            buf.writeByteArray(value.data);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
