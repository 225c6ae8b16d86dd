// Stand-in for the Pixelmon mod, with just the members the mod calls, so it builds and runs outside the game.
package com.pixelmonmod.pixelmon;

public class Pixelmon {
    public static final String VERSION = "9.3.0";

    public static String getVersion() {
        return VERSION;
    }
}
