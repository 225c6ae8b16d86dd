package com.obtarix.mixins;

import net.minecraft.client.multiplayer.ServerData;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Adds the flag that IServerDataAccessor reads and writes.
 */
@Mixin(ServerData.class)
public class ServerDataMixin {
    private boolean inserted;
}
