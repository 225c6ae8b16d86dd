// Stand-in for FML's mod loading: it lists the mod files (each classpath root holding a
// META-INF/neoforge.mods.toml, and each archive in mods/), constructs their @Mod classes with the mod
// bus, and posts the registration and client setup events.
package net.neoforged.fml;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";

    public static void load() throws Exception {
        URLClassLoader loader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
        List<Path> roots = new ArrayList<>();
        for (URL url : Collections.list(loader.findResources("META-INF/neoforge.mods.toml"))) {
            String s = url.toString().replaceFirst("^jar:", "").replaceFirst("!?/META-INF/neoforge.mods.toml$", "");
            roots.add(Path.of(new URL(s).toURI()));
        }
        List<Path> files = new ArrayList<>(roots);
        File[] archives = new File("mods").listFiles((dir, name) -> name.endsWith(".jar") || name.endsWith(".zip"));
        for (File archive : archives == null ? new File[0] : archives) {
            files.add(archive.toPath());
        }
        ModList.of(files);

        IEventBus modBus = BusBuilder.builder().build();
        for (Path root : roots) {
            for (String modClass : findModClasses(root)) {
                Class.forName(modClass, true, loader).getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    private static List<String> findModClasses(Path root) throws Exception {
        List<String> found = new ArrayList<>();
        try (FileSystem fs = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root, (ClassLoader) null);
             Stream<Path> paths = Files.walk(fs == null ? root : fs.getPath("/"))) {
            for (Path path : (Iterable<Path>) paths.filter(p -> p.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(path)) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        private String name;

                        @Override
                        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                            this.name = name;
                        }

                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (descriptor.equals(MOD)) {
                                found.add(name.replace('/', '.'));
                            }
                            return null;
                        }
                    }, ClassReader.SKIP_CODE);
                }
            }
        }
        return found;
    }
}
