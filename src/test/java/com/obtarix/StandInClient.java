package com.obtarix;

import static org.junit.jupiter.api.Assertions.fail;

import com.obtarix.complexclient.core.network.data.mods.BufferUtils;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Runs the stand-in client with the mod loaded in its own JVM, as the README's start command does,
 * in a fresh game directory, and reads what it prints.
 */
public class StandInClient implements AutoCloseable {
    public final Path gameDir;
    public final Map<String, String> env = new HashMap<>();
    public final List<String> jvmArgs = new ArrayList<>();
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private Process process;
    private PrintWriter input;

    public StandInClient() throws IOException {
        gameDir = Files.createTempDirectory("game");
        Files.createDirectories(gameDir.resolve("config"));
        Files.createDirectories(gameDir.resolve("mods"));
    }

    public StandInClient start() throws IOException, InterruptedException {
        Path module = Path.of(System.getProperty("basedir"));
        String classpath = module.resolve("target/classes") + File.pathSeparator
                + Files.readString(module.resolve("target/classpath.txt")).trim();
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-Djna.library.path=" + System.getProperty("jna.library.path"),
                // The remote server list is fetched through a proxy on this machine that refuses it.
                "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=9"));
        command.addAll(jvmArgs);
        command.addAll(List.of("-cp", classpath, "net.neoforged.fml.startup.StandInLauncher",
                "--username", "Tester", "--uuid", "12345678-1234-1234-1234-123456789abc"));
        ProcessBuilder builder = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true);
        builder.environment().putAll(env);
        process = builder.start();
        input = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    System.out.println("[client] " + line);
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        return this;
    }

    public void send(String command) {
        input.println(command);
    }

    /**
     * Returns the first line printed from now on that contains a match of the regex.
     */
    public String await(String regex, int seconds) throws InterruptedException {
        String line = next(regex, seconds);
        return line != null ? line : fail("nothing matched " + regex + " within " + seconds + " s");
    }

    /**
     * Like await, but gives null when nothing matched in time.
     */
    public String next(String regex, int seconds) throws InterruptedException {
        Pattern pattern = Pattern.compile(regex);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        for (String line; (line = lines.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null; ) {
            if (pattern.matcher(line).find()) {
                return line;
            }
        }
        return null;
    }

    /**
     * Waits for the next payload with this message id and returns its data as the server reads it.
     */
    public FriendlyByteBuf awaitPayload(int id, int seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (true) {
            String line = await("^payload complexclient:extra ", (int) Math.max(1, TimeUnit.NANOSECONDS.toSeconds(end - System.nanoTime())));
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(Base64.getDecoder().decode(line.split(" ")[2])));
            if (buf.readVarInt() == id) {
                return new FriendlyByteBuf(Unpooled.wrappedBuffer(buf.readByteArray()));
            }
        }
    }

    /**
     * Reads message 2 as the server does, up to its scanner findings, and returns them as JSON.
     */
    public static String findings(FriendlyByteBuf report) {
        report.readInt();
        BufferUtils.ReadGZipped(report);
        report.readUUID();
        for (int i = 0; i < 3; i++) {
            BufferUtils.ReadGZipped(report);
        }
        if (report.readBoolean()) {
            BufferUtils.ReadGZipped(report);
            if (report.readBoolean()) {
                BufferUtils.ReadGZipped(report);
            }
        }
        return BufferUtils.ReadGZippedString(report);
    }

    @Override
    public void close() throws InterruptedException {
        send("quit");
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
