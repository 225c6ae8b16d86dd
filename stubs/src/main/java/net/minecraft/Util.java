// Stand-in for Minecraft's Util, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft;

import java.util.UUID;

public class Util {
    public static final UUID NIL_UUID = new UUID(0L, 0L);
}
