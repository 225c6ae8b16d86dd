// Stand-in for Minecraft's IntegratedServer, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.server;

public class IntegratedServer {
    private boolean published;

    public boolean publishServer() {
        published = true;
        return true;
    }

    public boolean isPublished() {
        return published;
    }
}
