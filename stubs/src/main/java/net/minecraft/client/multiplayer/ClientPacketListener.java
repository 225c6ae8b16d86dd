// Stand-in for Minecraft's ClientPacketListener, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.game.ClientboundTagQueryPacket;

public class ClientPacketListener implements PacketListener {
    private final Connection connection;
    public final List<PlayerInfo> onlinePlayers = new ArrayList<>();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
        connection.setListener(this);
    }

    public Connection getConnection() {
        return connection;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return onlinePlayers;
    }

    @Override
    public ConnectionProtocol protocol() {
        return ConnectionProtocol.PLAY;
    }

    /**
     * This only prints the transaction id, whereas the game's listener hands the tag to its debug
     * query handler.
     */
    public void handleTagQueryPacket(ClientboundTagQueryPacket packet) {
        System.out.println("game handled tag query " + packet.getTransactionId());
    }
}
