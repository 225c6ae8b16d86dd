/*
 * Static helpers that read values from the Pixelmon API and turn any Throwable into an empty or
 * zero result; two of the counters always return 0.
 */
package com.obtarix.complexclient.core.utils;

import com.pixelmonmod.pixelmon.Pixelmon;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;

import java.util.Optional;

public class PixelmonUtilities {

    public static Optional<String> getPixelmonVersion() {
        try {
            return Optional.ofNullable(Pixelmon.getVersion());
        }
        catch (Throwable ignored) {}
        return Optional.empty();
    }

    public static int getCaught() {
        return 0;
    }

    public static int getSpeciesSize() {
        try {
            // Returns one less than the full species count, so 1026 entries give 1025, and an
            // empty registry would give -1.
            return PixelmonSpecies.getAll().size() - 1;
        }
        catch (Throwable ignored) {}
        return 0;
    }

    public static int getPokemonCaught() {
        return 0;
    }
}
