// Stand-in for Minecraft's ClientLevel, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
