// Stand-in for Minecraft's Screen, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.gui.screens;

public class Screen {
}
