// Stand-in for Minecraft's Component, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
