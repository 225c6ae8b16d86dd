// Stand-in for Minecraft's ClientboundTagQueryPacket, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;

public record ClientboundTagQueryPacket(int transactionId, CompoundTag tag) {
    public int getTransactionId() {
        return transactionId;
    }

    public CompoundTag getTag() {
        return tag;
    }
}
