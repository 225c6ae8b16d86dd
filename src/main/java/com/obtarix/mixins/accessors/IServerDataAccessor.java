package com.obtarix.mixins.accessors;

import net.minecraft.client.multiplayer.ServerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Marks the server entries that the mod inserted; the field lives in ServerDataMixin.
 */
@Mixin(ServerData.class)
public interface IServerDataAccessor {
    @Accessor("inserted")
    boolean isInserted();

    @Accessor("inserted")
    void setInserted(boolean inserted);
}
