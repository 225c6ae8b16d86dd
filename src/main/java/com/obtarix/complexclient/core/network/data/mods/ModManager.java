/*
 * Collects the mods NeoForge has loaded into per-mod records and hashed descriptors, and offers
 * helpers for reading jars from the mods folder and gzip-compressing bytes. init must run first.
 * It snapshots the mod file list, builds an insertion-ordered map with one key per mod declared in
 * each file, converts those keys into HashedFile entries, and then starts the ClassScanner.
 * getModList and getModFileInformation return copies of the collections init fills. Pair carries
 * the gzip flag and bytes that BufferUtils writes.
 */
package com.obtarix.complexclient.core.network.data.mods;

import com.obtarix.complexclient.core.ComplexCore;
import com.obtarix.complexclient.core.network.data.HashedFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.ProviderNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPOutputStream;

import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

public final class ModManager {

    /**
     * Empty until init runs, so every getter returns empty data before then.
     */
    private static List<IModFileInfo> allMods = List.of();
    private static List<HashedFile> hashedFiles = new ArrayList<>();
    /**
     * Each key maps to a list this class creates empty and never adds to, so getSubMods returns 0
     * for data built here.
     */
    private static Map<ModFileInfoLite, List<ModFileInfoLite>> modFileInfo = new HashMap<>();

    private ModManager() {
    }

    public static void init(ComplexCore client) {
        allMods = List.copyOf(ModList.get().getModFiles());
        modFileInfo = buildJarToNestedMap(allMods);
        hashedFiles = getHashedModList(modFileInfo);

        ClassScanner.getInstance();
    }

    private static int getSubMods() {
        int count = 0;
        for (Map.Entry<ModFileInfoLite, List<ModFileInfoLite>> entry : modFileInfo.entrySet())
            count += entry.getValue().size();
        return count;
    }

    public static ArrayList<HashedFile> getModList() {
        return new ArrayList<>(hashedFiles);
    }

    public static Map<ModFileInfoLite, List<ModFileInfoLite>> getModFileInformation() {
        return new HashMap<>(modFileInfo);
    }

    /**
     * A file declaring several mods gives one entry per mod, all sharing the file's path and
     * flags. isJar is the inverse of isDirectory, so a null path counts as a jar. ModFileInfoLite
     * keeps Object's identity equality, so putIfAbsent adds every new object. The LinkedHashMap
     * keeps ModList order.
     */
    private static Map<ModFileInfoLite, List<ModFileInfoLite>> buildJarToNestedMap(List<IModFileInfo> mods) {
        Map<ModFileInfoLite, List<ModFileInfoLite>> result = new LinkedHashMap<>();
        Map<Path, IModFileInfo> byFileOwner = new HashMap<>();

        for (IModFileInfo modFile : mods) {
            Path primary = modFile.getFile().getFilePath();

            boolean isDirectory = primary != null && Files.isDirectory(primary);

            boolean hasPackMcmeta = hasPackMcmeta(primary);

            for (IModInfo modInfo : modFile.getMods()) {
                var nested = new ModFileInfoLite(
                        modInfo.getModId(),
                        versionOf(modFile, modInfo),
                        primary,
                        !isDirectory,
                        isDirectory,
                        hasPackMcmeta
                ).setContainer(modFile).setModContainer(modInfo);
                result.putIfAbsent(nested, new ArrayList<>());
            }
        }
        return result;
    }

    /**
     * The file's version, followed by " - qualifier" when the mod's version has one.
     */
    private static String versionOf(IModFileInfo modFile, IModInfo mod) {
        String qualifier = mod.getVersion().getQualifier();
        return modFile.versionString() + (qualifier != null ? " - " + qualifier : "");
    }

    /**
     * A directory is checked for pack.mcmeta directly. Any other path is opened as a zip file
     * system, which is closed after the lookup. A path no provider can open, or any I/O failure,
     * counts as absent.
     */
    private static boolean hasPackMcmeta(Path root) {
        try {
            if (root == null) {
                return false;
            }
            if (Files.isDirectory(root)) {
                return Files.isRegularFile(root.resolve("pack.mcmeta"));
            }
            try (FileSystem fs = FileSystems.newFileSystem(root, (ClassLoader) null)) {
                return Files.isRegularFile(fs.getPath("pack.mcmeta"));
            } catch (ProviderNotFoundException ignored) {
                // Fallthrough
            }
            return false;
        } catch (IOException ioe) {
            return false;
        }
    }

    /**
     * Builds one HashedFile per map key, in map order. The hash is getModHash(id, version, id), so
     * two entries with the same id and version hash alike. Directory mods are named by absolute
     * path plus "(folder)", others by file name. When no IModInfo is attached, the stored id and
     * version are used. A failure building one entry is logged and that mod is left out while the
     * rest continue.
     */
    private static List<HashedFile> getHashedModList(Map<ModFileInfoLite, List<ModFileInfoLite>> mods) {
        final ArrayList<HashedFile> list = new ArrayList<>();
        for (Map.Entry<ModFileInfoLite, List<ModFileInfoLite>> entry : mods.entrySet()) {
            final IModFileInfo modFile = entry.getKey().container;

            final IModInfo mod = entry.getKey().modContainer;

            final String id = mod != null ? mod.getModId() : entry.getKey().id;
            final String version = mod != null ? versionOf(modFile, mod) : entry.getKey().version;
            final String desc = mod != null ? mod.getDescription() : "Mod Holder";
            final String fileName = Files.isDirectory(modFile.getFile().getFilePath()) ?
                modFile.getFile().getFilePath().toFile().getAbsolutePath() + "(folder)"
                : modFile.getFile().getFileName();

            final String type = inferType(modFile);
            final boolean resourceLike = modFile.showAsResourcePack() || modFile.showAsDataPack();

            try {
                final HashedFile hashed = new HashedFile(id, getModHash(id, version, id), fileName)
                    .setType(type).setResourceStatus(resourceLike)
                    .setDescription(desc).setVersion(version);
                list.add(hashed);
            } catch (Throwable t){
                ComplexCore.Log("Failed to process mod: " + id + " v" + version);
            }
        }
        return list;
    }

    /**
     * Directories give DIR; names ending in .jar or .zip in any case give JAR; anything else gives
     * FILE.
     */
    private static String inferType(IModFileInfo modFile) {
        if (Files.isDirectory(modFile.getFile().getFilePath())) {
            return "DIR";
        }
        final String name = modFile.getFile().getFilePath().toFile().getName();
        if (name.toLowerCase().endsWith(".jar") || name.toLowerCase().endsWith(".zip")) {
            return "JAR";
        }
        return "FILE";
    }


    /**
     * Objects.hash over the three values in order, so changing any value, or their order, changes
     * the result; null values are accepted.
     */
    public static int getModHash(String modId, String version, String namespaceLike) {
        return Objects.hash(modId, version, namespaceLike);
    }


    /**
     * Lists .jar and .zip files directly inside mods/, relative to the working directory, without
     * recursing. Returns an empty list when the folder is missing or cannot be listed.
     */
    public static List<File> getModFiles() {
        final ArrayList<File> outgoing = new ArrayList<>();
        final File folder = new File("mods/");
        if (folder.exists() && folder.isDirectory()) {
            final File[] files = folder.listFiles(jarFilter());
            if (files != null) {
                Collections.addAll(outgoing, files);
            }
        }
        return outgoing;
    }

    private static FilenameFilter jarFilter() {
        return (dir, name) -> {
            final String n = name.toLowerCase(Locale.ROOT);
            return n.endsWith(".jar") || n.endsWith(".zip");
        };
    }

    /**
     * A missing file or a read error gives an empty array, which callers cannot tell apart from an
     * empty file.
     */
    public static byte[] readMod(File file) {
        if(file == null || !file.exists()) {
            return new byte[0];
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public static Pair<Boolean, byte[]> gzip(String string) {
        return gzip(string.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * On success the result is true with the gzip bytes; on IOException it is false with the
     * original array. toByteArray is called after finish(), so the gzip trailer is included.
     */
    public static Pair<Boolean, byte[]> gzip(byte[] bytes) {
        try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream(bytes.length);
             GZIPOutputStream zipStream = new GZIPOutputStream(byteStream)) {
            zipStream.write(bytes);
            zipStream.finish();
            return Pair.of(true, byteStream.toByteArray());
        } catch (IOException e) {
            return Pair.of(false, bytes);
        }
    }

    public record Pair<A, B>(A first, B second) {
        public static <X, Y> Pair<X, Y> of(X x, Y y) {
            return new Pair<>(x, y);
        }
    }

    /**
     * Describes one mod. container and modContainer are transient and set after construction
     * through the chaining setters; getHashedModList reads container for every entry.
     */
    public static final class ModFileInfoLite {
        public final String id;
        public final String version;
        public final Path primaryPath;
        public final boolean isJar;
        public final boolean isDirectory;
        public final boolean hasPackMcmeta;
        public transient IModFileInfo container; // not serializable
        public transient IModInfo modContainer; // not serializable

        public ModFileInfoLite(String id, String version, Path primaryPath, boolean isJar, boolean isDirectory, boolean hasPackMcmeta) {
            this.id = id;
            this.version = version;
            this.primaryPath = primaryPath;
            this.isJar = isJar;
            this.isDirectory = isDirectory;
            this.hasPackMcmeta = hasPackMcmeta;
        }

        public ModFileInfoLite setContainer(IModFileInfo modFile) {
            this.container = modFile;
            return this;
        }

        public ModFileInfoLite setModContainer(IModInfo modInfo) {
            this.modContainer = modInfo;
            return this;
        }

        @Override
        public String toString() {
            return "ModFileInfoLite{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", primaryPath=" + primaryPath +
                ", isJar=" + isJar +
                ", isDirectory=" + isDirectory +
                ", hasPackMcmeta=" + hasPackMcmeta +
                '}';
        }
    }

}
