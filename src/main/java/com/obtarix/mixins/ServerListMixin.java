/*
 * Hooks ServerList loading so ServerUpdater can change the loaded entries in place.
 */
package com.obtarix.mixins;

import com.obtarix.complexclient.core.network.data.ServerUpdater;

import java.util.List;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Merges the remote servers into the list each time it is loaded.
 */
@Mixin(ServerList.class)
public class ServerListMixin {
    /**
     * Shadow reaches ServerList's own list, so the changes ServerUpdater makes are what the list
     * then holds.
     */
    @Shadow
    @Final
    private List<ServerData> serverList;

    /**
     * TAIL runs after load has filled the list from disk, so the merge works on the finished list
     * instead of being overwritten by it.
     */
    @Inject(method = "load", at = @At("TAIL"))
    private void complexclient$load(CallbackInfo ci) {
        ServerUpdater.updateServers(serverList);
    }
}
