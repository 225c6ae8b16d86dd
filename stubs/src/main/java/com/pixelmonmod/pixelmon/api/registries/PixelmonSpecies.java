// Stand-in for Pixelmon's species registry, with just the members the mod calls, so it builds and runs outside the game.
package com.pixelmonmod.pixelmon.api.registries;

import java.util.Collections;
import java.util.List;

public class PixelmonSpecies {
    public static List<String> getAll() {
        return Collections.nCopies(1026, "species");
    }
}
