// Stand-in for NeoForge's IModFileInfo, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.neoforgespi.language;

import java.util.List;

import net.neoforged.neoforgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();

    List<IModInfo> getMods();

    String versionString();

    boolean showAsResourcePack();

    boolean showAsDataPack();
}
