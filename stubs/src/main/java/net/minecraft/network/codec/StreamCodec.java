// Stand-in for Minecraft's StreamCodec, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
