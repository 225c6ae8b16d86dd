/*
 * Receives the mod's messages by two routes and dispatches both by message id to the Broadcast
 * message classes. One route is a registered custom payload; the other is tag-query replies marked
 * with transaction id Integer.MAX_VALUE. On login, the join handler starts a background chain that
 * polls about once a second until a multiplayer play connection is ready. It then sends a modpack
 * message with the player's name, UUID, Pixelmon version (falling back to "0") and mod list. A
 * static flag stops further logins from starting another chain while one is polling.
 */
package com.obtarix.complexclient.core.network.data;

import com.obtarix.api.OutboundPayload;
import com.obtarix.complexclient.core.ComplexCore;
import com.obtarix.complexclient.core.network.data.mods.ModManager;
import com.obtarix.complexclient.core.network.data.mods.UserUtils;
import com.obtarix.complexclient.core.network.data.packets.payloads.BroadcastInvalidClassesMessage;
import com.obtarix.complexclient.core.network.data.packets.payloads.BroadcastModpackMessage;
import com.obtarix.complexclient.core.utils.PixelmonUtilities;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundTagQueryPacket;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PacketProcessor {
    /**
     * The threads are daemon threads, so a chain that is still polling does not keep the JVM alive
     * at exit.
     */
    private static final ExecutorService service = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setDaemon(true).setNameFormat("LateJoinEvent-%d").build());

    public static void registerPackets(RegisterPayloadHandlersEvent event) {
        // The registrar is marked optional, so a connection whose other side lacks this channel is
        // not refused over it.
        event.registrar("1")
                .optional()
                .playBidirectional(OutboundPayload.ID, OutboundPayload.CODEC, (x, y) -> {
                    // Decoding and handling are wrapped in enqueueWork, which schedules them on
                    // the main game thread.
                    y.enqueueWork(() -> {
                        switch (x.id()) {
                            case BroadcastInvalidClassesMessage.MESSAGE_ID:
                                BroadcastInvalidClassesMessage.handle(BroadcastInvalidClassesMessage.decode(x.data()));
                                break;
                            case BroadcastModpackMessage.MESSAGE_ID:
                                BroadcastModpackMessage.handle(BroadcastModpackMessage.decode(x.data()));
                                break;
                            // Ids matching neither message are dropped without any handling.
                            default:
                                // Not ours
                        }
                    });
                });
    }

    /**
     * Returns true only when the packet was consumed as one of these messages. It returns false
     * for other transaction ids, for tags lacking id or data, and for unknown ids. It also returns
     * false after any exception, which is logged.
     */
    public static boolean ProcessPacket(ClientboundTagQueryPacket packet) {
        try {

            int transactionId = packet.getTransactionId();

            // For example, a reply with transaction id 5 returns false here without the tag being
            // read.
            if (transactionId != Integer.MAX_VALUE) {
                return false;
            }

            CompoundTag tag = packet.getTag();

            // Guard against a missing tag
            if (tag != null) {
                if (tag.contains("id") && tag.contains("data")) {
                    int id = tag.getInt("id");

                    switch (id) {
                        case BroadcastInvalidClassesMessage.MESSAGE_ID:
                            BroadcastInvalidClassesMessage.handle(
                                    BroadcastInvalidClassesMessage.decode(tag.getByteArray("data")));
                            break;
                        case BroadcastModpackMessage.MESSAGE_ID:
                            BroadcastModpackMessage
                                    .handle(BroadcastModpackMessage.decode(tag.getByteArray("data")));
                            break;
                        default:
                            // Not ours
                            return false;
                    }

                    return true;

                }

            }

            return false;
        } catch (Throwable e) {
            ComplexCore.Log("Failed to process packet", e);
            return false;
        }

    }

    // Packet Senders
    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static class ServerJoinHandler {
        /**
         * The flag is set when a chain is submitted, and the task clears it right before sending.
         * It is read and written from both the event thread and pool threads.
         */
        private static boolean isWaiting = false;

        public static void onJoinServer(ClientPlayerNetworkEvent.LoggingIn event) {
            if (isWaiting) {
                return;
            }
            isWaiting = true;

            service.submit(new JoinTimerTask());

        }
    }

    public static class JoinTimerTask implements Runnable {
        @Override
        public void run() {
            // When the connection is not ready, the task sleeps one second on its pool thread and
            // submits a fresh task. This repeats with no retry limit until isValid passes.
            if (!isValid()) {
                try {
                    Thread.sleep(1000);
                } catch (Throwable ignored) {
                }
                service.submit(new JoinTimerTask());
                return;
            }

            // Cleared before sending, so a later login can start a new chain.
            ServerJoinHandler.isWaiting = false;
            // Send the packet
            PacketProcessor.sendToServer(new OutboundPayload(BroadcastModpackMessage.MESSAGE_ID,
                    new BroadcastModpackMessage(
                            Minecraft.getInstance().getGameProfile().getName(),
                            UserUtils.getUUID(),
                            3,
                            PixelmonUtilities.getPixelmonVersion().orElse("0"),
                            ModManager.getModList(),
                            new ArrayList<>()).encode()));
        }

        /**
         * The check passes only when a level and player exist and the game is not singleplayer.
         * The connection must also have finished connecting and have a packet listener in the PLAY
         * protocol.
         */
        private boolean isValid() {
            if (Minecraft.getInstance().level == null) {
                return false;
            }

            if (Minecraft.getInstance().player == null) {
                return false;
            }

            if (Minecraft.getInstance().isSingleplayer()) {
                return false;
            }

            if (Minecraft.getInstance().getConnection() == null
                    || Minecraft.getInstance().getConnection().getConnection().isConnecting()
                    || Minecraft.getInstance().getConnection().getConnection()
                            .getPacketListener() == null
                    || Minecraft.getInstance().getConnection().getConnection().getPacketListener()
                            .protocol() != ConnectionProtocol.PLAY) {
                return false;
            }

            return true;
        }
    }
}
