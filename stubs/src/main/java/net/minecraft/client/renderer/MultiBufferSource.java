// Stand-in for Minecraft's MultiBufferSource, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
