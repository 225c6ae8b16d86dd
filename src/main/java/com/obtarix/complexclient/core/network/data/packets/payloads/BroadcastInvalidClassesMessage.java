/*
 * Runs a class scan and reports any flagged classes to the server as message 1. An incoming
 * message is decoded only for a JSON list of extra words. handle passes those words to the
 * ClassScanner singleton and starts a scan. If the scan finds invalid objects, its callback builds
 * a new outgoing instance, and encode turns that instance into bytes for PacketProcessor.
 */
package com.obtarix.complexclient.core.network.data.packets.payloads;

import com.obtarix.api.OutboundPayload;
import com.obtarix.complexclient.core.network.data.PacketProcessor;
import com.obtarix.complexclient.core.network.data.mods.BufferUtils;
import com.obtarix.complexclient.core.network.data.mods.ClassScanner;
import com.obtarix.complexclient.core.network.data.mods.UserUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;

public class BroadcastInvalidClassesMessage {
    public static final int MESSAGE_ID = 1;
    /**
     * Lenient, so the incoming words JSON is accepted even when it is not strictly well-formed.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();

    private UUID player;
    private String name;
    private int version;
    private ArrayList<ClassScanner.ClassObject> clazzes = new ArrayList<>();
    /**
     * Stays an empty list when reading or parsing in decode throws.
     */
    private ArrayList<String> words = new ArrayList<>();

    /**
     * Layout is int version, gzipped name, UUID, then gzipped JSON of clazzes; a reader must take
     * the fields in this order.
     */
    public byte[] encode() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(version);
        BufferUtils.WriteGZipped(buf, name);
        buf.writeUUID(player);
        BufferUtils.WriteGZipped(buf, gson.toJson(clazzes));
        // The heap buffer's backing array can be larger than what was written, so it is cut at
        // writerIndex to keep only the written bytes.
        return Arrays.copyOf(buf.array(), buf.writerIndex());
    }

    public static BroadcastInvalidClassesMessage decode(byte[] data) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.copiedBuffer(data));
        BroadcastInvalidClassesMessage message = new BroadcastInvalidClassesMessage();
        try {
            // Any read or parse failure is swallowed, and the message is returned with its default
            // empty words list.
            String wordsJson = buf.readUtf();

            message.words = gson.fromJson(wordsJson, TypeToken.getParameterized(ArrayList.class, String.class).getType());
        } catch (Throwable ignored) {

        }
        return message;
    }

    public static void handle(BroadcastInvalidClassesMessage message) {
        try {
            ClassScanner.getInstance().setExtraWords(message.words);
            // The callback sends a report only when at least one invalid object was found;
            // exceptions from scanning or sending are swallowed by the surrounding catch.
            ClassScanner.getInstance().scan(() -> {
                if (!ClassScanner.getInvalidObjects().isEmpty()) {
                    BroadcastInvalidClassesMessage c = new BroadcastInvalidClassesMessage();
                    c.clazzes = ClassScanner.getInvalidObjects();
                    // The version field carries MESSAGE_ID, so reports from here always have
                    // version 1.
                    c.version = MESSAGE_ID;
                    c.name = Minecraft.getInstance().getGameProfile().getName();
                    c.player = UserUtils.getUUID();
                    PacketProcessor.sendToServer(new OutboundPayload(MESSAGE_ID, c.encode()));
                }
            });
        } catch (Throwable ignored) {
        }

    }

    public UUID getPlayer() {
        return player;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
