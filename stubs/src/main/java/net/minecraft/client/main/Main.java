// Stand-in for the Minecraft client: it loads the mods, then plays the game and the server from
// typed commands on standard input, one a line:
//   join <address> <name>          connect to a multiplayer server
//   world [lan]                    open a singleplayer world, optionally open to LAN
//   players <name> ...             set the online players
//   tab <header> | <footer>        set the tab-list header and footer (\n for a new line)
//   servers [pixelmon]             open the multiplayer list (or Pixelmon's) and print it in order
//   query <transaction> <id> [word ...]   receive a tag-query response {id, data: the words}
//   payload <id> [word ...]        receive a complexclient:extra payload carrying the words
//   draw <text>                    draw a text
//   frames <n>                     render n frames
//   wait <seconds>                 wait
//   quit
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.pixelmonmod.pixelmon.client.gui.override.servers.list.ExtendedServerData;
import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundTagQueryPacket;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.joml.Matrix4f;

public class Main {
    public static void main(String[] args) throws Exception {
        String name = "Player";
        UUID uuid = null;
        // Unlike the game's Main, which parses its full option set with joptsimple, this reads
        // only --username and --uuid and skips every other argument.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--username")) {
                name = args[i + 1];
            } else if (args[i].equals("--uuid")) {
                uuid = UUID.fromString(args[i + 1]);
            }
        }
        Minecraft mc = new Minecraft(new GameProfile(uuid == null ? UUID.nameUUIDFromBytes(name.getBytes()) : uuid, name));
        ModLoader.load();
        System.out.println("Stand-in client ready");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The game's Main starts the render loop, whereas this one reads commands from standard
        // input until input ends or quit is sent. A failing command prints its exception and the
        // loop goes on.
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            String rest = line.trim().substring(words[0].length()).trim();
            try {
                switch (words[0]) {
                    case "join" -> {
                        mc.singleplayerServer = null;
                        mc.currentServer = new ServerData(rest.substring(words[1].length()).trim(), words[1], ServerData.Type.OTHER);
                        login(mc);
                    }
                    case "world" -> {
                        mc.currentServer = null;
                        mc.singleplayerServer = new IntegratedServer();
                        if (rest.equals("lan")) {
                            mc.singleplayerServer.publishServer();
                        }
                        login(mc);
                    }
                    case "players" -> {
                        mc.connection.onlinePlayers.clear();
                        for (String player : Arrays.copyOfRange(words, 1, words.length)) {
                            mc.connection.onlinePlayers.add(new PlayerInfo(new GameProfile(UUID.nameUUIDFromBytes(player.getBytes()), player)));
                        }
                    }
                    case "tab" -> {
                        String[] parts = rest.replace("\\n", "\n").split("\\s*\\|\\s*", 2);
                        mc.gui.getTabList().setHeader(Component.literal(parts[0]));
                        mc.gui.getTabList().setFooter(Component.literal(parts.length > 1 ? parts[1] : ""));
                    }
                    case "servers" -> {
                        List<ServerData> shown = new ArrayList<>();
                        if (rest.equals("pixelmon")) {
                            shown.addAll(pixelmonServers());
                        } else {
                            ServerList list = new ServerList(mc);
                            list.load();
                            for (int i = 0; i < list.size(); i++) {
                                shown.add(list.get(i));
                            }
                        }
                        for (ServerData server : shown) {
                            System.out.println("server " + server.ip + " " + server.name);
                        }
                        System.out.println("end of server list");
                    }
                    case "query" -> {
                        CompoundTag tag = new CompoundTag();
                        tag.putInt("id", Integer.parseInt(words[2]));
                        tag.putByteArray("data", wordList(Arrays.copyOfRange(words, 3, words.length)));
                        mc.getConnection().handleTagQueryPacket(new ClientboundTagQueryPacket(Integer.parseInt(words[1]), tag));
                    }
                    case "payload" -> {
                        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                        buf.writeVarInt(Integer.parseInt(words[1]));
                        buf.writeByteArray(wordList(Arrays.copyOfRange(words, 2, words.length)));
                        PayloadRegistrar.CHANNELS.get(ResourceLocation.fromNamespaceAndPath("complexclient", "extra")).receive(buf);
                    }
                    case "draw" -> mc.font.drawInBatch(rest, 0, 0, 0xFFFFFF, false, new Matrix4f(), null, Font.DisplayMode.NORMAL, 0, 0xF000F0);
                    case "frames" -> {
                        for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                            NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post());
                        }
                    }
                    case "wait" -> Thread.sleep(Long.parseLong(words[1]) * 1000);
                    case "quit" -> System.exit(0);
                    default -> System.out.println("unknown command: " + words[0]);
                }
            } catch (Exception e) {
                System.out.println("command failed: " + e);
            }
        }
        System.exit(0);
    }

    private static void login(Minecraft mc) {
        // Each login builds a listener already in PLAY and posts LoggingIn at once, without the
        // handshake, login and configuration phases the game goes through.
        mc.connection = new ClientPacketListener(new Connection());
        mc.player = new LocalPlayer(mc.connection);
        mc.level = new ClientLevel();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.player, mc.connection.getConnection()));
    }

    /**
     * Pixelmon's own multiplayer list: the player's entries as ExtendedServerData, handed to the
     * mod's ServerUpdater.updateServersExtended as Pixelmon does.
     */
    private static List<ExtendedServerData> pixelmonServers() throws Exception {
        List<ExtendedServerData> list = new ArrayList<>();
        Path own = Path.of("servers.txt");
        for (String line : Files.exists(own) ? Files.readAllLines(own) : List.<String>of()) {
            String[] parts = line.trim().split(" ", 2);
            if (parts.length == 2) {
                list.add(new ExtendedServerData(parts[1], parts[0], ServerData.Type.OTHER));
            }
        }
        Class.forName("com.obtarix.complexclient.core.network.data.ServerUpdater").getMethod("updateServersExtended", List.class).invoke(null, list);
        return list;
    }

    private static byte[] wordList(String[] words) {
        ByteBuf raw = Unpooled.buffer();
        new FriendlyByteBuf(raw).writeUtf(new Gson().toJson(words));
        byte[] bytes = new byte[raw.readableBytes()];
        raw.readBytes(bytes);
        return bytes;
    }
}
