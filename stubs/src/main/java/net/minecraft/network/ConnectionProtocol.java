// Stand-in for Minecraft's ConnectionProtocol, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.network;

public enum ConnectionProtocol {
    HANDSHAKING, PLAY, STATUS, LOGIN, CONFIGURATION
}
