/*
 * Carries Discord's IPC frames over a Unix domain socket. The constructor tries ten numbered
 * socket names in a runtime directory, and ComplexRPCClient then sends frames through write and
 * takes them, on its reader thread, through read. One blocking stream over the open channel serves
 * every read.
 */
package com.obtarix.complexclient.core.rpc.pipe;

import com.obtarix.complexclient.core.rpc.ComplexRPCClient;
import com.obtarix.complexclient.core.rpc.DiscordPacket;
import com.obtarix.complexclient.core.rpc.exceptions.NoDiscordException;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class MacPipe implements Pipe {
    private SocketChannel channel = null;
    /**
     * Wraps the channel in a blocking stream, so read can use readInt and readFully.
     */
    private final DataInputStream in;

    /**
     * Connects to the first of discord-ipc-0 through discord-ipc-9 in directory() that accepts.
     */
    public MacPipe() {
        // The loop stops at the first socket that opens; a failed open, e.g. discord-ipc-0 absent,
        // just moves on to discord-ipc-1.
        for (int i = 0; i < 10 && channel == null; i++) {
            try {
                channel = SocketChannel.open(UnixDomainSocketAddress.of(directory().resolve("discord-ipc-" + i)));
            } catch (IOException ignored) {
            }
        }
        if (channel == null) {
            throw new NoDiscordException("Discord client not found, cant hook RPC");
        }
        in = new DataInputStream(Channels.newInputStream(channel));
    }

    /**
     * The first existing of $XDG_RUNTIME_DIR, $TMPDIR, $TMP and $TEMP, else /tmp.
     */
    public static Path directory() {
        for (String name : new String[]{"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
            String dir = System.getenv(name);
            // A variable that is set but names no existing directory is skipped, e.g. a stale
            // TMPDIR falls through to TMP.
            if (dir != null && Files.isDirectory(Path.of(dir))) {
                return Path.of(dir);
            }
        }
        return Path.of("/tmp");
    }

    @Override
    public void write(byte[] data) throws IOException {
        channel.write(ByteBuffer.wrap(data));
    }

    /**
     * Blocks for the next frame; throws EOFException once Discord has closed the socket.
     */
    @Override
    public DiscordPacket read() throws IOException {
        // Little-endian header, byte-swapped as in WindowsPipe.
        var opCode = DiscordPacket.OpCode.values()[Integer.reverseBytes(in.readInt())];
        // readInt is big-endian, so the wire bytes 2A 00 00 00 read as 0x2A000000 and reverse to
        // 42; readFully then blocks until all 42 bytes arrive.
        var payload = new byte[Integer.reverseBytes(in.readInt())];
        in.readFully(payload);
        // The payload becomes a JsonObject whose evt field the reader in ComplexRPCClient
        // inspects.
        return new DiscordPacket(opCode, ComplexRPCClient.GSON.fromJson(new String(payload, StandardCharsets.UTF_8), JsonObject.class));
    }

    @Override
    public void close() throws IOException {
        // Closing the channel makes a read blocked on it fail, which ends ComplexRPCClient's
        // reader thread.
        channel.close();
    }
}
