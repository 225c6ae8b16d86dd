// Stand-in for NeoForge's IModFile, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path getFilePath();

    String getFileName();
}
