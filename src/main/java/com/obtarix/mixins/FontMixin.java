/*
 * Patches the String overload of Font.drawInBatch so each string goes to StringScannerCore before
 * it is drawn.
 */
package com.obtarix.mixins;

import com.obtarix.complexclient.core.network.data.mods.StringScannerCore;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hands every drawn text to the draw-text scan.
 */
@Mixin(Font.class)
public class FontMixin {
    /**
     * The descriptor pins the overload taking text, position, color, shadow flag, pose, buffer
     * source, display mode, background color and packed light; the handler's parameters must
     * follow it in that order.
     */
    @Inject(method = "drawInBatch(Ljava/lang/String;FFIZLorg/joml/Matrix4f;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/gui/Font$DisplayMode;II)I", at = @At("HEAD"))
    private void complexclient$drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, Font.DisplayMode displayMode, int backgroundColor, int packedLightCoords,
            CallbackInfoReturnable<Integer> cir) {
        // The result is discarded and the injection cannot cancel, so drawing always goes on
        // unchanged.
        StringScannerCore.isValidDrawText(text);
    }
}
