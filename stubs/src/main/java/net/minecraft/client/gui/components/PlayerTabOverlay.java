// Stand-in for Minecraft's PlayerTabOverlay, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    private Component header;
    private Component footer;

    public void setHeader(Component header) {
        this.header = header;
    }

    public void setFooter(Component footer) {
        this.footer = footer;
    }
}
