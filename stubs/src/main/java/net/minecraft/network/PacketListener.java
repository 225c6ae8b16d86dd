// Stand-in for Minecraft's PacketListener, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.network;

public interface PacketListener {
    ConnectionProtocol protocol();
}
