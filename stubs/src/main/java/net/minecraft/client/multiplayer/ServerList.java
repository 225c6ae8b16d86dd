// Stand-in for Minecraft's ServerList; the player's own entries come from servers.txt in the game directory, one "<address> <name>" a line, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class ServerList {
    private final List<ServerData> serverList = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
    }

    public void load() {
        serverList.clear();
        try {
            for (String line : Files.readAllLines(Path.of("servers.txt"))) {
                String[] parts = line.trim().split(" ", 2);
                if (parts.length == 2) {
                    serverList.add(new ServerData(parts[1], parts[0], ServerData.Type.OTHER));
                }
            }
        } catch (IOException ignored) {
        }
    }

    public int size() {
        return serverList.size();
    }

    public ServerData get(int index) {
        return serverList.get(index);
    }
}
