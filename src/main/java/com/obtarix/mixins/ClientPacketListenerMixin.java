/*
 * Patches ClientPacketListener so PacketProcessor sees each incoming tag-query response before
 * vanilla handling does.
 */
package com.obtarix.mixins;

import com.obtarix.complexclient.core.network.data.PacketProcessor;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundTagQueryPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands tag-query responses to the mod first; the ones it consumes never reach the game.
 */
@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {
    /**
     * HEAD together with cancellable lets the injection return before any vanilla code in
     * handleTagQueryPacket runs.
     */
    @Inject(method = "handleTagQueryPacket", at = @At("HEAD"), cancellable = true)
    private void complexclient$handleTagQueryPacket(ClientboundTagQueryPacket packet, CallbackInfo ci) {
        // A true result cancels the method. On false the game handles the packet, as the test's
        // query 5 2 shows by printing game handled.
        if (PacketProcessor.ProcessPacket(packet)) {
            ci.cancel();
        }
    }
}
