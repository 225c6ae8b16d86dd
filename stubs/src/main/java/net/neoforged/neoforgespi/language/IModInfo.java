// Stand-in for NeoForge's IModInfo, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.neoforgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();

    String getDescription();
}
