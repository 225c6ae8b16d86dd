package com.obtarix.complexclient.core.network.data.mods;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtarix.StandInClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

class StringScannerCoreTest {
    /**
     * A word of the scanner's own list, never written here.
     */
    private static final String WORD = StringScannerCore.loadToFind().get(0);

    /**
     * A class whose one method loads the word as a string constant.
     */
    private static byte[] classCarryingWord(String name) {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "text", "()Ljava/lang/String;", null, null);
        method.visitCode();
        method.visitLdcInsn("about " + WORD);
        method.visitInsn(Opcodes.ARETURN);
        method.visitMaxs(0, 0);
        method.visitEnd();
        return writer.toByteArray();
    }

    @Test
    void drawnTextIsReportedAfterTheWarmUpFrames() throws Exception {
        try (StandInClient client = new StandInClient()) {
            client.start().send("join 127.0.0.1:25565 Test Server");
            client.awaitPayload(2, 30);
            client.send("frames 602");
            client.send("draw Menu " + WORD);
            client.send("frames 1");
            client.send("wait 2");
            client.send("query " + Integer.MAX_VALUE + " 2");
            String findings = StandInClient.findings(client.awaitPayload(2, 30));
            assertTrue(findings.contains("\"f\":\"drawString:Menu ") && findings.contains("InvalidDrawString"), findings);
        }
    }

    @Test
    void modArchivesAreScannedAtStart() throws Exception {
        try (StandInClient client = new StandInClient()) {
            Path jar = client.gameDir.resolve("mods/other.jar");
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
                out.putNextEntry(new JarEntry("META-INF/neoforge.mods.toml"));
                out.write("[[mods]]\nmodId=\"other\"\nversion=\"1.0\"\n".getBytes());
                out.putNextEntry(new JarEntry("other/Thing.class"));
                out.write(classCarryingWord("other/Thing"));
            }
            client.start().send("join 127.0.0.1:25565 Test Server");
            client.awaitPayload(2, 30);
            client.send("wait 8");
            client.send("query " + Integer.MAX_VALUE + " 2");
            String findings = StandInClient.findings(client.awaitPayload(2, 30));
            assertTrue(findings.contains("\"c\":\"other/Thing\"") && findings.contains("\"f\":\"method:text:()Ljava/lang/String;\""), findings);
        }
    }

    @Test
    void memoryScanReportsLoadedClasses() throws Exception {
        Path classes = Path.of(StringScannerCoreTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Files.write(classes.resolve("com/obtarix/MemoryProbe.class"), classCarryingWord("com/obtarix/MemoryProbe"));
        Class.forName("com.obtarix.MemoryProbe");
        StringScannerCore.ScanMemoryIfNotDone();
        boolean found = false;
        for (int i = 0; i < 40 && !found; i++) {
            Thread.sleep(1000);
            found = StringScannerCore.getInvalidElements().stream()
                    .anyMatch(e -> e.c.equals("com/obtarix/MemoryProbe") && e.f.equals("method:text:()Ljava/lang/String;"));
        }
        assertTrue(found);
    }
}
