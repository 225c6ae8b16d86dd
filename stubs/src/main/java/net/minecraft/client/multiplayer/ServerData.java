// Stand-in for Minecraft's ServerData, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;
    private final Type type;
    private ServerPackStatus packStatus = ServerPackStatus.PROMPT;

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public boolean isLan() {
        return type == Type.LAN;
    }

    public void setResourcePackStatus(ServerPackStatus packStatus) {
        this.packStatus = packStatus;
    }

    public enum Type {
        LAN, REALM, OTHER
    }

    public enum ServerPackStatus {
        ENABLED, DISABLED, PROMPT
    }
}
