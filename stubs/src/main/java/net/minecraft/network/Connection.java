// Stand-in for Minecraft's Connection: a live connection already in PLAY, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.network;

public class Connection {
    private PacketListener packetListener;

    public boolean isConnecting() {
        return false;
    }

    public PacketListener getPacketListener() {
        return packetListener;
    }

    public void setListener(PacketListener packetListener) {
        this.packetListener = packetListener;
    }
}
