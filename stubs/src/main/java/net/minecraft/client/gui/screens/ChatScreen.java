// Stand-in for Minecraft's ChatScreen, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.gui.screens;

public class ChatScreen extends Screen {
}
