// Stand-in for FML's ModList: each mod file is a jar or folder, read from its META-INF/neoforge.mods.toml, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.fml;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModList {
    private static ModList instance;
    private final List<IModFileInfo> modFiles = new ArrayList<>();

    public static ModList get() {
        return instance;
    }

    /**
     * Lists the given mod files, as FML's loader does at start.
     */
    public static ModList of(List<Path> files) throws IOException {
        // This builds the list from file paths and reads each toml itself, whereas FML's
        // ModList.of takes mod files and mod infos the loader has already parsed and sorted.
        instance = new ModList();
        for (Path file : files) {
            instance.modFiles.add(new ModFile(file, readToml(file)));
        }
        return instance;
    }

    public List<IModFileInfo> getModFiles() {
        return modFiles;
    }

    private static String readToml(Path file) throws IOException {
        if (Files.isDirectory(file)) {
            Path toml = file.resolve("META-INF/neoforge.mods.toml");
            return Files.exists(toml) ? Files.readString(toml) : "";
        }
        try (FileSystem fs = FileSystems.newFileSystem(file, (ClassLoader) null)) {
            Path toml = fs.getPath("META-INF/neoforge.mods.toml");
            return Files.exists(toml) ? Files.readString(toml) : "";
        }
    }

    private static String value(String toml, String key, String fallback) {
        // FML parses full TOML, but this takes the first line that sets the key and keeps its text
        // up to a quote or a newline.
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"?([^\"\\n]*)").matcher(toml);
        return m.find() ? m.group(1).trim() : fallback;
    }

    public record ModFile(Path path, String toml) implements IModFileInfo, IModFile {
        @Override
        public IModFile getFile() {
            return this;
        }

        @Override
        public List<IModInfo> getMods() {
            List<IModInfo> mods = new ArrayList<>();
            String[] blocks = toml.split("\\[\\[mods]]");
            for (int i = 1; i < blocks.length; i++) {
                mods.add(new ModInfo(value(blocks[i], "modId", ""), value(blocks[i], "version", "0"),
                        value(blocks[i], "description", "")));
            }
            return mods;
        }

        @Override
        public String versionString() {
            return getMods().isEmpty() ? "0" : getMods().get(0).getVersion().toString();
        }

        @Override
        public boolean showAsResourcePack() {
            return Boolean.parseBoolean(value(toml, "showAsResourcePack", "false"));
        }

        @Override
        public boolean showAsDataPack() {
            return Boolean.parseBoolean(value(toml, "showAsDataPack", "false"));
        }

        @Override
        public Path getFilePath() {
            return path;
        }

        @Override
        public String getFileName() {
            return path.getFileName().toString();
        }
    }

    public record ModInfo(String modId, String version, String description) implements IModInfo {
        @Override
        public String getModId() {
            return modId;
        }

        @Override
        public ArtifactVersion getVersion() {
            return new DefaultArtifactVersion(version);
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
