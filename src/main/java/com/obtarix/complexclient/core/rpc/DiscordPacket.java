package com.obtarix.complexclient.core.rpc;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One IPC frame: the opcode and the JSON it carries.
 */
public class DiscordPacket {

    /**
     * The ordinal is the opcode on the wire.
     */
    public enum OpCode { HANDSHAKE, FRAME, CLOSE, PING, PONG }

    public final OpCode opCode;
    public final JsonObject data;

    public DiscordPacket(OpCode opCode, JsonObject data) {
        this.opCode = opCode;
        this.data = data;
    }

    /**
     * The opcode and the payload length as little-endian int32, then the payload as UTF-8 JSON.
     */
    public byte[] toBytes() {
        byte[] json = data.toString().getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + json.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(opCode.ordinal()).putInt(json.length).put(json).array();
    }
}
