package com.obtarix.complexclient.core.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtarix.complexclient.core.rpc.pipe.MacPipe;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Plays Discord in the tests: listens where MacPipe looks, as the first free discord-ipc-N.
 */
class IpcPeer implements AutoCloseable {
    private final Path path;
    private final ServerSocketChannel server;
    private SocketChannel channel;
    private DataInputStream in;

    IpcPeer() throws IOException {
        int i = 0;
        while (Files.exists(MacPipe.directory().resolve("discord-ipc-" + i))) {
            i++;
        }
        path = MacPipe.directory().resolve("discord-ipc-" + i);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(path));
    }

    /**
     * The next frame from the client, which must carry this opcode.
     */
    JsonObject read(DiscordPacket.OpCode op) throws IOException {
        if (channel == null) {
            channel = server.accept();
            in = new DataInputStream(Channels.newInputStream(channel));
        }
        assertEquals(op.ordinal(), Integer.reverseBytes(in.readInt()));
        byte[] json = new byte[Integer.reverseBytes(in.readInt())];
        in.readFully(json);
        return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void send(DiscordPacket.OpCode op, String json) throws IOException {
        channel.write(ByteBuffer.wrap(new DiscordPacket(op, JsonParser.parseString(json).getAsJsonObject()).toBytes()));
    }

    @Override
    public void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
        server.close();
        Files.deleteIfExists(path);
    }
}
