package com.obtarix.complexclient.core.network.data.mods;

import static org.junit.jupiter.api.Assertions.*;

import com.obtarix.complexclient.core.network.data.HashedFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModManagerTest {
    @TempDir
    Path dir;

    private static HashedFile byId(String id) {
        return ModManager.getModList().stream().filter(h -> h.n.equals(id)).findFirst().orElseThrow();
    }

    private static ModManager.ModFileInfoLite liteById(String id) {
        return ModManager.getModFileInformation().keySet().stream().filter(m -> m.id.equals(id)).findFirst().orElseThrow();
    }

    @Test
    void modListFromJarAndFolder() throws Exception {
        Path jar = dir.resolve("alpha.jar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
            zip.putNextEntry(new ZipEntry("META-INF/neoforge.mods.toml"));
            zip.write("showAsResourcePack=true\n[[mods]]\nmodId=\"alpha\"\nversion=\"1.2.3-beta\"\ndescription=\"Alpha mod\"\n"
                    .getBytes(StandardCharsets.UTF_8));
        }
        Path folder = dir.resolve("beta");
        Files.createDirectories(folder.resolve("META-INF"));
        Files.writeString(folder.resolve("META-INF/neoforge.mods.toml"), "[[mods]]\nmodId=\"beta\"\nversion=\"2.0\"\n");
        Files.writeString(folder.resolve("pack.mcmeta"), "{}");
        ModList.of(List.of(jar, folder));
        ModManager.init(null);

        assertEquals(2, ModManager.getModList().size());
        HashedFile a = byId("alpha");
        assertEquals("1.2.3-beta - beta", a.v);
        assertEquals(Objects.hash("alpha", a.v, "alpha"), a.h);
        assertEquals("alpha.jar", a.f);
        assertEquals("JAR", a.t);
        assertTrue(a.s);
        assertEquals("Alpha mod", a.d);
        ModManager.ModFileInfoLite la = liteById("alpha");
        assertTrue(la.isJar && !la.isDirectory && !la.hasPackMcmeta);

        HashedFile b = byId("beta");
        assertEquals("2.0", b.v);
        assertEquals(Objects.hash("beta", b.v, "beta"), b.h);
        assertEquals(folder.toFile().getAbsolutePath() + "(folder)", b.f);
        assertEquals("DIR", b.t);
        assertFalse(b.s);
        ModManager.ModFileInfoLite lb = liteById("beta");
        assertTrue(!lb.isJar && lb.isDirectory && lb.hasPackMcmeta);
    }
}
