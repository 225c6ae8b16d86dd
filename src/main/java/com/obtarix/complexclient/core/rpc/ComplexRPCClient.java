package com.obtarix.complexclient.core.rpc;

import com.obtarix.complexclient.core.rpc.arikia.OSUtil;
import com.obtarix.complexclient.core.rpc.exceptions.NotConnectedException;
import com.obtarix.complexclient.core.rpc.pipe.MacPipe;
import com.obtarix.complexclient.core.rpc.pipe.Pipe;
import com.obtarix.complexclient.core.rpc.pipe.WindowsPipe;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.UUID;

/**
 * Client of Discord's IPC: connect sends the handshake, and a daemon thread reads Discord's frames
 * and hands READY, ERROR and the end of the connection to the listener.
 */
public class ComplexRPCClient {

    public static final Gson GSON = new Gson();

    private final EventListener listener;
    private final String appId;
    private Pipe pipe;
    /**
     * Set by READY, cleared when the connection ends.
     */
    public volatile boolean isConnected = false;

    public ComplexRPCClient(EventListener listener, String appId) {
        this.listener = listener;
        this.appId = appId;
    }

    /**
     * Opens WindowsPipe on Windows, else MacPipe; both throw NoDiscordException when Discord is not
     * running.
     */
    public void connect() throws IOException {
        pipe = OSUtil.isWindows() ? new WindowsPipe(this) : new MacPipe();
        JsonObject handshake = new JsonObject();
        handshake.addProperty("v", 1);
        handshake.addProperty("client_id", appId);
        write(new DiscordPacket(DiscordPacket.OpCode.HANDSHAKE, handshake));
        Thread reader = new Thread(this::readFrames, "Complex RPC Reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * A failed write reaches listener.onError with the IOException.
     */
    public void sendRichPresence(RichPresence presence) {
        if (!isConnected) {
            throw new NotConnectedException("Discord has not answered the handshake");
        }
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        args.add("activity", GSON.toJsonTree(presence));
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "SET_ACTIVITY");
        frame.add("args", args);
        frame.addProperty("nonce", UUID.randomUUID().toString());
        try {
            write(new DiscordPacket(DiscordPacket.OpCode.FRAME, frame));
        } catch (IOException e) {
            listener.onError(this, e, null);
        }
    }

    /**
     * The reader then sees the pipe end and calls onClose.
     */
    public void close() {
        isConnected = false;
        try {
            if (pipe != null) {
                pipe.close();
            }
        } catch (IOException ignored) {
        }
    }

    // Frames from several threads must not interleave.
    private synchronized void write(DiscordPacket packet) throws IOException {
        pipe.write(packet.toBytes());
    }

    // Runs until a CLOSE frame or a dead pipe (WindowsPipe returns null, MacPipe throws).
    private void readFrames() {
        try {
            for (var packet = pipe.read(); packet != null && packet.opCode != DiscordPacket.OpCode.CLOSE; packet = pipe.read()) {
                String evt = GSON.fromJson(packet.data.get("evt"), String.class);
                if (packet.opCode == DiscordPacket.OpCode.PING) {
                    write(new DiscordPacket(DiscordPacket.OpCode.PONG, packet.data));
                } else if ("READY".equals(evt)) {
                    isConnected = true;
                    listener.onReady(this, GSON.fromJson(packet.data.getAsJsonObject("data").get("user"), User.class));
                } else if ("ERROR".equals(evt)) {
                    listener.onError(this, null, GSON.fromJson(packet.data.get("data"), ErrorEvent.class));
                }
            }
        } catch (IOException ignored) {
        }
        isConnected = false;
        listener.onClose(this);
    }
}
