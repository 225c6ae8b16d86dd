// Stand-in for Pixelmon's ExtendedServerData, with just the members the mod calls, so it builds and runs outside the game.
package com.pixelmonmod.pixelmon.client.gui.override.servers.list;

import net.minecraft.client.multiplayer.ServerData;

public class ExtendedServerData extends ServerData {
    public boolean goldBorder;
    public String discordInvite;

    public ExtendedServerData(String name, String ip, Type type) {
        super(name, ip, type);
    }
}
