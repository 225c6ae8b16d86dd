package com.obtarix.complexclient.core.rpc.pipe;

import com.obtarix.complexclient.core.rpc.DiscordPacket;

import java.io.IOException;

/**
 * A connection to Discord's IPC that carries whole frames (see DiscordPacket).
 */
public interface Pipe {
    void write(byte[] data) throws IOException;

    DiscordPacket read() throws IOException;

    void close() throws IOException;
}
