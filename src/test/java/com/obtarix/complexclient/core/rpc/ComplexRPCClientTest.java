package com.obtarix.complexclient.core.rpc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obtarix.complexclient.core.rpc.arikia.DiscordRichPresence;
import com.obtarix.complexclient.core.rpc.exceptions.NotConnectedException;
import com.obtarix.complexclient.core.rpc.pipe.WindowsPipe;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class ComplexRPCClientTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final EventListener listener = new EventListener() {
        @Override
        public void onError(ComplexRPCClient client, IOException r, ErrorEvent event) {
            events.add(event);
        }

        @Override
        public void onClose(ComplexRPCClient client) {
            events.add("closed");
        }
    };

    private ComplexRPCClient connect(IpcPeer peer) throws IOException {
        ComplexRPCClient client = new ComplexRPCClient(listener, "42");
        client.connect();
        assertEquals("{\"v\":1,\"client_id\":\"42\"}", peer.read(DiscordPacket.OpCode.HANDSHAKE).toString());
        return client;
    }

    @Test
    void frameIsLittleEndianOpcodeAndLengthThenUtf8Json() {
        JsonObject data = new JsonObject();
        data.addProperty("k", "é" + "x".repeat(289));
        byte[] frame = new DiscordPacket(DiscordPacket.OpCode.PONG, data).toBytes();
        // {"k":""} around 289 one-byte and one two-byte character: 299 = 0x12B bytes
        assertArrayEquals(new byte[]{4, 0, 0, 0, 0x2B, 1, 0, 0}, Arrays.copyOf(frame, 8));
        assertEquals(data.toString(), new String(frame, 8, frame.length - 8, StandardCharsets.UTF_8));
        assertEquals(8 + 299, frame.length);
    }

    @Test
    void errorGoesToOnErrorPingGetsPongAndCloseFrameCloses() throws Exception {
        try (IpcPeer peer = new IpcPeer()) {
            connect(peer);
            peer.send(DiscordPacket.OpCode.FRAME, "{\"cmd\":\"SET_ACTIVITY\",\"evt\":\"ERROR\",\"data\":{\"code\":4000,\"message\":\"bad\"}}");
            ErrorEvent error = (ErrorEvent) events.take();
            assertEquals(4000, error.code);
            assertEquals("bad", error.message);
            peer.send(DiscordPacket.OpCode.PING, "{\"n\":7}");
            assertEquals("{\"n\":7}", peer.read(DiscordPacket.OpCode.PONG).toString());
            peer.send(DiscordPacket.OpCode.CLOSE, "{\"code\":1000}");
            assertEquals("closed", events.take());
        }
    }

    @Test
    void deadPipeCloses() throws Exception {
        try (IpcPeer peer = new IpcPeer()) {
            connect(peer);
            peer.close();
            assertEquals("closed", events.take());
        }
    }

    @Test
    void windowsPipeReadsAFrameThatArrivesInTwoParts() throws Exception {
        // Off Windows the pipe's name is a relative file; a FIFO there hands the payload over in parts.
        File fifo = new File("\\\\.\\pipe\\discord-ipc-0");
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        try {
            WindowsPipe pipe = new WindowsPipe(new ComplexRPCClient(listener, "42"));
            FileOutputStream discord = new FileOutputStream(fifo);
            JsonObject data = new JsonObject();
            data.addProperty("evt", "READY");
            byte[] frame = new DiscordPacket(DiscordPacket.OpCode.FRAME, data).toBytes();
            discord.write(frame, 0, 12);
            FutureTask<DiscordPacket> read = new FutureTask<>(pipe::read);
            new Thread(read).start();
            Thread.sleep(300);
            discord.write(frame, 12, frame.length - 12);
            assertEquals(data, read.get().data);
            discord.close();
            pipe.close();
        } finally {
            fifo.delete();
        }
    }

    @Test
    void sendingBeforeReadyThrows() {
        ComplexRPCClient client = new ComplexRPCClient(listener, "42");
        assertThrows(NotConnectedException.class, () -> client.sendRichPresence(new RichPresence.Builder().build(new DiscordRichPresence())));
    }

    @Test
    void complexExtrasShowOnlyWhileComplexAndUntilRemoved() {
        DiscordRichPresence empty = new DiscordRichPresence.Builder("").build();
        RichPresence.Builder builder = new RichPresence.Builder().setComplex(true).setShardText("Hub").setPopulation("5 Online");
        assertEquals("{\"assets\":{\"small_text\":\"5 Online\"},\"buttons\":[{\"label\":\"Hub\",\"url\":\"https://discord.gg/pixelmon\"}]}",
                ComplexRPCClient.GSON.toJson(builder.build(empty)));
        assertEquals("{\"assets\":{}}", ComplexRPCClient.GSON.toJson(builder.setComplex(false).build(empty)));
        assertEquals("{\"assets\":{}}", ComplexRPCClient.GSON.toJson(builder.setComplex(true).removeShardButton().removePopulation().build(empty)));
    }
}
