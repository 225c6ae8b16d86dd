// Stand-in for Minecraft's ChatComponent, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.gui.components;

public class ChatComponent {
}
