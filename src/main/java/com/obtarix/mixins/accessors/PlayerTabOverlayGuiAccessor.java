/*
 * Exposes the player list overlay's private header and footer components through generated getters
 * on the overlay instance.
 */
package com.obtarix.mixins.accessors;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PlayerTabOverlay.class)
public interface PlayerTabOverlayGuiAccessor {
    @Accessor("header")
    Component header();

    @Accessor("footer")
    Component footer();
}
