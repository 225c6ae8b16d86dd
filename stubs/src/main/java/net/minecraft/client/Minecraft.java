// Stand-in for the Minecraft client; the stand-in client in net.minecraft.client.main.Main sets its state, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    private static Minecraft instance;
    private final GameProfile profile;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    public ClientPacketListener connection;
    public IntegratedServer singleplayerServer;
    public ServerData currentServer;

    /**
     * This takes only the profile and registers itself as the instance, whereas Minecraft's
     * constructor takes the launch configuration and starts the whole client.
     */
    public Minecraft(GameProfile profile) {
        this.profile = profile;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public boolean isSingleplayer() {
        return singleplayerServer != null;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }
}
