/*
 * Connects to the first openable named pipe among ten numbered paths and exchanges framed JSON
 * packets over it through one shared RandomAccessFile. read polls until bytes arrive and then
 * decodes one frame; write sends bytes unchanged.
 */
package com.obtarix.complexclient.core.rpc.pipe;

import com.obtarix.complexclient.core.rpc.ComplexRPCClient;
import com.obtarix.complexclient.core.rpc.DiscordPacket;
import com.obtarix.complexclient.core.rpc.exceptions.NoDiscordException;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

public class WindowsPipe implements Pipe {
    private final ComplexRPCClient client;
    private RandomAccessFile pipe = null;

    public WindowsPipe(ComplexRPCClient client) {
        this.client = client;
        // Tries indexes 0 to 9 in order; a pipe that exists but fails to open read-write is
        // skipped.
        for(int i = 0; i < 10; i++) {
            var file = new File("\\\\.\\pipe\\discord-ipc-" + i);
            if (file.exists()) {
                try {
                    pipe = new RandomAccessFile(file, "rw");
                    break;
                } catch (FileNotFoundException e) {
                }
            }
        }
        if (pipe == null) {
            throw new NoDiscordException("Discord client not found, cant hook RPC");
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        pipe.write(data);
    }

    @Nullable
    @Override
    public DiscordPacket read() throws IOException {
        // wait for a response
        while (client.isConnected && pipe.length() == 0) {
            try {
                Thread.sleep(60);
            } catch (InterruptedException ignored) {
            }
        }

        try
        {
            // Header ints are little-endian but readInt is big-endian, so bytes 01 00 00 00 read
            // as 0x01000000 and reverse to opcode index 1.
            var opCode = DiscordPacket.OpCode.values()[Integer.reverseBytes(pipe.readInt())];
            var size = Integer.reverseBytes(pipe.readInt());
            var payload = new byte[size];
            pipe.readFully(payload);

            var data = new String(payload, StandardCharsets.UTF_8);
            return new DiscordPacket(opCode, ComplexRPCClient.GSON.fromJson(data, JsonObject.class));
        }
        catch (IOException e)
        {
            // Read failures are printed and returned as null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        pipe.close();
    }
}
