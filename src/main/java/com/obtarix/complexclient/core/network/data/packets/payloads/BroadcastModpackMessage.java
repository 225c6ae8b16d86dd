/*
 * Gathers the client's mod list, Pixelmon version, flagged string-scan elements and linked account
 * identifiers, and sends them to the server as message 2. handle ignores the incoming message's
 * contents and builds a new one from current client state. The full constructor takes a snapshot
 * of StringScannerCore's invalid elements and DiscordUtils' ID and name when it runs. encode
 * writes every field into a byte layout made mostly of gzipped strings.
 */
package com.obtarix.complexclient.core.network.data.packets.payloads;

import com.obtarix.api.OutboundPayload;
import com.obtarix.complexclient.core.network.data.DiscordUtils;
import com.obtarix.complexclient.core.network.data.HashedFile;
import com.obtarix.complexclient.core.network.data.PacketProcessor;
import com.obtarix.complexclient.core.network.data.mods.BufferUtils;
import com.obtarix.complexclient.core.network.data.mods.ModManager;
import com.obtarix.complexclient.core.network.data.mods.StringScannerCore;
import com.obtarix.complexclient.core.network.data.mods.UserUtils;
import com.obtarix.complexclient.core.utils.PixelmonUtilities;
import com.google.gson.JsonArray;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;

public class BroadcastModpackMessage {
    public static final int MESSAGE_ID = 2;
    private UUID player;
    private String name;
    private int version;
    private String pixelmonVersion;
    private List<HashedFile> mods = new ArrayList<>();
    private List<HashedFile> resourcepacks = new ArrayList<>();
    private String discordID;
    private String discordName;
    private List<StringScannerCore.OutputElements> elements = new ArrayList<>();
    private String hwid;

    /**
     * Null entries are skipped, so the output can be shorter than the list; for example [a, null,
     * b] becomes a two-element JSON array.
     */
    private static String toJsonFile(List<HashedFile> f) {
        JsonArray ja = new JsonArray();
        for (HashedFile v : f) {
            if (v == null)
                continue;
            ja.add(v.JO());
        }
        return ja.toString();
    }

    /**
     * Uses the same null-skipping as toJsonFile, applied to the string-scan output elements.
     */
    private static String toJsonElements(List<StringScannerCore.OutputElements> f) {
        JsonArray ja = new JsonArray();
        for (StringScannerCore.OutputElements v : f) {
            if (v == null)
                continue;
            ja.add(v.JO());
        }
        return ja.toString();
    }

    public BroadcastModpackMessage() {

    }

    /**
     * elements, discordID and discordName are read from static state at this moment, not passed
     * in, so later changes to that state do not reach this message.
     */
    public BroadcastModpackMessage(String name, UUID player, int version, String pixelmonVersion, ArrayList<HashedFile> mods, ArrayList<HashedFile> resourcePacks) {
        this.name = name;
        this.player = player;
        this.version = version;
        this.pixelmonVersion = pixelmonVersion;
        this.mods = mods;
        this.resourcepacks = resourcePacks;
        this.elements = StringScannerCore.getInvalidElements();
        this.discordID = DiscordUtils.DISCORD_ID;
        this.discordName = DiscordUtils.DISCORD_NAME;
        this.hwid = "";
    }

    /**
     * The order of writes here is the wire format; a reader must consume the fields in exactly
     * this order, including the optional flags below.
     */
    public byte[] encode() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(version);
        BufferUtils.WriteGZipped(buf, name);
        buf.writeUUID(player);
        BufferUtils.WriteGZipped(buf, pixelmonVersion);
        BufferUtils.WriteGZipped(buf, toJsonFile(mods));
        BufferUtils.WriteGZipped(buf, toJsonFile(resourcepacks));
        // The account fields are flag-prefixed, and the name is only considered when the ID is
        // non-empty. For example, ID "123" with an empty name writes true, "123", false; an empty
        // ID writes a single false and skips the name even if one is set.
        if (discordID != null && !discordID.isEmpty()) {
            buf.writeBoolean(true);
            BufferUtils.WriteGZipped(buf, discordID);
            if (discordName != null && !discordName.isEmpty()) {
                buf.writeBoolean(true);
                BufferUtils.WriteGZipped(buf, discordName);
            } else {
                buf.writeBoolean(false);
            }
        } else {
            buf.writeBoolean(false);
        }

        // These two fields follow the account block whatever the flags were.
        BufferUtils.WriteGZipped(buf, toJsonElements(elements));
        BufferUtils.WriteGZipped(buf, hwid);

        return Arrays.copyOf(buf.array(), buf.writerIndex());
    }

    public static BroadcastModpackMessage decode(byte[] data) {
        // Returns an empty message without reading data; handle builds its own message instead of
        // using this one's fields.
        return new BroadcastModpackMessage();
    }

    public static void handle(BroadcastModpackMessage message) {
        // Sends version 3. A missing Pixelmon version goes out as "0", and resource packs are
        // always sent as an empty list.
        PacketProcessor.sendToServer(new OutboundPayload(BroadcastModpackMessage.MESSAGE_ID, new BroadcastModpackMessage(Minecraft.getInstance().getGameProfile().getName(), UserUtils.getUUID(), 3, PixelmonUtilities.getPixelmonVersion().orElse("0"), ModManager.getModList(), new ArrayList<HashedFile>()).encode()));

    }
}
