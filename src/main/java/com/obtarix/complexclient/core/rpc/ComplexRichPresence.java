/*
 * Drives the Discord rich presence for the game client and decides what it shows. init picks a
 * transport by OS: on Windows and Mac it connects the built-in ComplexRPCClient through
 * ComplexRPCHandler, whose listener later sets this object's availability flags; elsewhere it
 * initialises the native DiscordRPC library and polls its callbacks on a two-thread pool. Every
 * presence change ends in the five-argument setState, which fills in the version, timestamp and
 * party and sends the result with DiscordRPC.discordUpdatePresence. onJoin schedules
 * updateGameStateRichPresence, which inspects the current world, server and tab list to choose the
 * text, the party size and the shared builder fields.
 */
package com.obtarix.complexclient.core.rpc;

import com.obtarix.complexclient.core.ComplexCore;
import com.obtarix.complexclient.core.network.data.DiscordUtils;
import com.obtarix.complexclient.core.rpc.arikia.DiscordEventHandlers;
import com.obtarix.complexclient.core.rpc.arikia.DiscordRPC;
import com.obtarix.complexclient.core.rpc.arikia.DiscordRichPresence;
import com.obtarix.complexclient.core.rpc.arikia.OSUtil;
import com.obtarix.complexclient.core.utils.PixelmonUtilities;
import com.obtarix.complexclient.core.utils.ThreadPool;
import com.obtarix.mixins.accessors.PlayerTabOverlayGuiAccessor;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;

public class ComplexRichPresence {

    public static final String LOADING_GAME = "Loading Game (%v)";
    public static final String MAIN_MENU = "Main Menu (%v)";
    public static final String SINGLEPLAYER = "Singleplayer (%v)";
    public static final String NOSERVER_DETAIL = "Catching them all!";
    public static final String SERVER_DETAIL = "Playing on %s";
    public static final String LOCAL_MULTIPLAYER = "Local Multiplayer (%v)";
    public static final String MULTIPLAYER = "Multiplayer (%v)";
    public static final String ICON_NAME = "discord.gg/pixelmon";

    /**
     * Two-thread pool that runs the native callback poller and the game-state updates scheduled by
     * onJoin.
     */
    private final ThreadPool THREAD_POOL = ThreadPool.createNewThreadPool("Complex Rich Presence %d", 2);
    private final String application;
    /**
     * Presence start time in epoch seconds, or -1 when unset; the first timed setState stamps it
     * and resetTime clears it, so the shown elapsed time restarts after each reset.
     */
    private long time;
    private boolean available = false;
    private boolean initing = false;
    private boolean active = false;
    private boolean acknowledgedServer = false;
    private boolean usingComplex = false;

    // Construct
    public ComplexRichPresence(String application) {
        this.application = application;
    }

    // Getters
    public boolean isAcknowledgedServer() {
        return this.acknowledgedServer;
    }

    // Setters
    public void setAcknowledgedServer(boolean acknowledgedServer) {
        this.acknowledgedServer = acknowledgedServer;
    }

    // Init
    public void init() {
        // Windows and Mac use the built-in RPC client, other platforms use the native library
        if (OSUtil.isWindows() || OSUtil.isMac()) {
            this.initing = true;
            ComplexRPCHandler.appid = this.application;
            // Stored in seconds, e.g. 12,345 ms becomes 12.
            ComplexRPCHandler.startTime = System.currentTimeMillis() / 1000;
            // The client gets the shared listener, whose onReady sets available and active and
            // clears initing on the ComplexCore rich presence.
            ComplexRPCHandler.client = new ComplexRPCClient(ComplexRPCHandler.listener, ComplexRPCHandler.appid);
            try {
                ComplexRPCHandler.client.connect();
            } catch (Throwable t) {
                // A failed connect is swallowed and only clears initing, so available stays false;
                // the state update and shutdown hook below still run.
                this.initing = false;
            }

            // Sent through the native DiscordRPC update call in setState, whichever client was
            // started.
            this.setState(ComplexRichPresence.LOADING_GAME);
            // register our shutdown hook
            Runtime.getRuntime().addShutdownHook(new Thread(this::destruct));
            this.usingComplex = true;
        } else {
            // Native path: availability is set by the ready handler below rather than by
            // ComplexRPCHandler's listener.
            this.initing = true;
            DiscordEventHandlers handlers = new DiscordEventHandlers.Builder()
                    .setReadyEventHandler((user) -> {
                        this.available = true;
                        this.active = true;
                        this.initing = false;
                        ComplexCore.Log("Discord Rich Presence ready. User " + user.userId + ".");
                        DiscordUtils.DISCORD_ID = user.userId;
                        DiscordUtils.DISCORD_NAME = user.username;
                    }).build();
            // After initialising, a fixed-rate task runs poll from the start with period 10 so the
            // handlers registered above get dispatched, and a shutdown hook then calls destruct.
            DiscordRPC.discordInitialize(this.application, handlers, true);
            // Polling thread
            THREAD_POOL.scheduleAtFixedRate(this::poll, 0L, 10L);
            // register our shutdown hook
            Runtime.getRuntime().addShutdownHook(new Thread(this::destruct));
            // Pushed straight away, without waiting for the ready event.
            this.setState(ComplexRichPresence.LOADING_GAME);
        }
    }

    // Setters
    public void setState(String state) {
        // Untimed, so this also resets the start time and the next timed call starts the clock
        // afresh.
        this.setState(state, false);
    }
    public void setState(String state, boolean time) {
        // An empty details string and -1 counts mean no details text and no party.
        this.setState(state, "", time, -1, -1);
    }
    public void setState(String state, String details, boolean time) {
        this.setState(state, details, time, -1, -1);
    }
    public void setState(String state, String details, boolean time, int players, int maxPlayers) {
        // %v is replaced in both state and details, falling back to Unknown, e.g. LOADING_GAME
        // becomes Loading Game (Unknown) when no version is found.
        Optional<String> version = PixelmonUtilities.getPixelmonVersion();
        DiscordRichPresence.Builder drp = new DiscordRichPresence.Builder(state.replace("%v", version.orElse("Unknown")))
            .setBigImage("main", ComplexRichPresence.ICON_NAME)
            .setDetails(details.replace("%v", version.orElse("Unknown")));
        if (time) {
            // Only the first timed call after a reset stamps the clock; later timed calls reuse
            // it, so moving between timed states keeps one running elapsed time.
            if (this.time == -1) {
                this.time = System.currentTimeMillis() / 1000;
            }
            drp.setStartTimestamps(this.time);
        } else {
            resetTime();
        }

        // The shorter overloads pass -1 and skip the party; 0 or more sends a party with the nil
        // UUID as its id, e.g. 12 of 100.
        if (players > -1) {
            drp.setParty(net.minecraft.Util.NIL_UUID.toString(), players, maxPlayers);
        }

        DiscordRPC.discordUpdatePresence(drp.build());
    }
    public void onJoin() {
        // reset our timestamp
        this.resetTime();

        // The clock is reset first so the elapsed time counts from the join; this method's boolean
        // result is what the pool's repeatUntilComplete receives every 15 seconds.
        THREAD_POOL.repeatUntilComplete(this::updateGameStateRichPresence, 15, TimeUnit.SECONDS);
    }
    public void resetTime() {
        this.time = -1;
    }

    public boolean isAlphaNumeric(String text) {
        // The * lets an empty string match; e.g. Notch passes while Steve_1 fails on the
        // underscore.
        return text != null && text.matches("^[a-zA-Z0-9]*$");
    }

    public boolean isValidName(String text) {
        // Accepts 1 to 16 ASCII letters or digits; an empty or 17-character name is rejected
        // before the regex runs.
        return !(text == null || text.isEmpty() || text.length() > 16) && this.isAlphaNumeric(text);
    }

    // Returns true when not connected to any world or server, false once the presence was updated
    private boolean updateGameStateRichPresence() {
        // Cases are tried in order: nothing joined, a published or LAN game, a plain singleplayer
        // world, then a remote server, which is split further by its address.
        IntegratedServer sp = Minecraft.getInstance().getSingleplayerServer();
        ServerData mp = Minecraft.getInstance().getCurrentServer();

        // not connected to anything
        if (sp == null && mp == null) {
            return true;
        } else if ((sp != null && sp.isPublished()) || (mp != null && mp.isLan())) {
            // local multiplayer
            ComplexRPCHandler.builder.setComplex(false).removePopulation().removeShardButton();
            // The party shows the caught count against the species count; as with the other
            // non-server cases, the builder's server-specific fields are cleared first.
            ComplexCore.getRichPresence().setState(ComplexRichPresence.NOSERVER_DETAIL, ComplexRichPresence.LOCAL_MULTIPLAYER, true, PixelmonUtilities.getPokemonCaught(), PixelmonUtilities.getSpeciesSize());
        } else {
            // singleplayer server
            if (sp != null && mp == null) {
                ComplexRPCHandler.builder.setComplex(false).removePopulation().removeShardButton();
                ComplexCore.getRichPresence().setState(ComplexRichPresence.NOSERVER_DETAIL, ComplexRichPresence.SINGLEPLAYER, true, PixelmonUtilities.getPokemonCaught(), PixelmonUtilities.getSpeciesSize());
            } else {
                // Defaults for a generic server: players comes from the tab list, and max is the
                // party size unless the address check below raises it to 10000.
                int players = 0;
                int max = 100;
                try {
                    // Counts only entries whose trimmed profile name passes isValidName; an
                    // exception such as a missing player ends the loop and keeps the count reached
                    // so far.
                    for (PlayerInfo info : Minecraft.getInstance().player.connection.getOnlinePlayers()) {
                        if (info == null || info.getProfile() == null) continue;
                        // only count entries with a valid player name
                        if (this.isValidName(info.getProfile().getName().trim())) {
                            players++;
                        }
                    }
                } catch (Throwable ignored) {

                }

                // The address check compares against two hard-coded host names and a suffix; on a
                // match max becomes 10000 and the tab list header and footer may override the
                // player count.
                try {
                    // we're likely playing complex
                    if (mp.ip != null && (mp.ip.contains("first-server.example") || mp.ip.contains("second-server.example") || mp.ip.trim().endsWith(".186:25577"))) {
                        max = 10000;

                        // If the header parsing below fails, these defaults leave an empty state
                        // text and null shard and population strings in the builder.
                        String descText = "";
                        String shard = "";
                        String shardText = null;
                        String shardPopulationText = null;

                        // grab player count from tab list header and footer
                        try {
                            PlayerTabOverlayGuiAccessor accessor = (PlayerTabOverlayGuiAccessor) Minecraft.getInstance().gui.getTabList();
                            String header = accessor.header().getString();
                            String footer = accessor.footer().getString();

                            // First header layout: the footer is split into at most three lines,
                            // e.g. 'x\nOnline Here: 42 players\nWorld - Overworld' gives 42
                            // players and 'Exploring the Overworld'.
                            if (header != null && footer != null && header.contains("You are currently connected to: ")) {
                                try {
                                    String[] split = footer.split("\n", 3);
                                    String playersText = split[1];
                                    if (playersText.startsWith("Online Here: ")) {
                                        playersText = playersText.replace("Online Here: ", "").split(" ", 2)[0];
                                        players = Integer.parseInt(playersText);

                                        // A missing third line or hyphen throws here and the catch
                                        // swallows it, by which point players may already hold the
                                        // parsed count.
                                        String world = split[2].split("-")[1].trim();
                                        if (!world.isEmpty()) {
                                            descText = "Exploring the " + world;
                                        }
                                    }
                                } catch (Throwable ignored) {

                                }

                                // The shard is the first word after the marker, e.g. 'You are
                                // currently connected to: Alpha now' gives Alpha and 'Alpha has 42
                                // Online!'.
                                shard = header.split("You are currently connected to: ", 2)[1].split(" ", 2)[0].trim();
                                shardText = "Playing on Cobblemon-" + shard;
                                shardPopulationText = shard + " has " + players + " Online!";
                            } else if (header.contains("Currently Connected to ")) {
                                try {
                                    // Second layout: the count is the footer's last line up to '
                                    // Online', e.g. '57 Online' gives 57.
                                    String playersText = footer.substring(footer.lastIndexOf('\n') + 1);
                                    if (playersText.contains(" Online")) {
                                        players = Integer.parseInt(playersText.split(" Online")[0]);
                                    }
                                } catch (Throwable ignored) {

                                }

                                    // Here the shard is the whole trimmed rest of the header, e.g.
                                    // 'Hub-1'.
                                    shard = header.split("Currently Connected to ")[1].trim();
                                    shardText = "Chilling in the Hubs";
                                    shardPopulationText = "Chilling with " + players + " Other Players";
                                }
                        } catch (Throwable ignored) {

                        }

                        // On a matching address these fields are set even when parsing failed, so
                        // the shard text and population may be null.
                        ComplexRPCHandler.builder.setComplex(true);
                        ComplexRPCHandler.builder.setShardText(shardText);
                        ComplexRPCHandler.builder.setPopulation(shardPopulationText);
                        // The state is the world description, possibly empty, and the details line
                        // is fixed; the party shows the parsed or counted players against 10000.
                        ComplexCore.getRichPresence().setState(descText, "Playing on Complex-Cobblemon!", true, players, max);
                    } else {
                        // Other servers show their name in place of %s, e.g. 'Playing on My
                        // Server'.
                        ComplexRPCHandler.builder.setComplex(false).removePopulation().removeShardButton();
                        // multiplayer server
                        ComplexCore.getRichPresence().setState(ComplexRichPresence.SERVER_DETAIL.replace("%s", mp.name),ComplexRichPresence.MULTIPLAYER, true, players, max);
                    }
                } catch (Throwable t) {
                    // Any exception in the address branch falls back to the generic server
                    // presence; max may already be 10000 if the failure came after the address
                    // matched.
                    ComplexRPCHandler.builder.setComplex(false).removePopulation().removeShardButton();
                    // multiplayer server
                    ComplexCore.getRichPresence().setState(ComplexRichPresence.SERVER_DETAIL.replace("%s", mp.name),ComplexRichPresence.MULTIPLAYER, true, players, max);
                }
            }
        }
        return false;
    }

    // Poll
    public void poll() {
        // Dispatches pending native-library callbacks; the polling task from init calls it
        // repeatedly.
        DiscordRPC.discordRunCallbacks();
    }

    // Destroy
    public void destruct() {
        // Runs from the shutdown hook registered in both init paths, so the native shutdown is
        // also called on the Windows/Mac path.
        DiscordRPC.discordShutdown();
        this.active = false;
    }

    // Getters
    public boolean isAvailable() {
        return this.available;
    }
    public boolean isActive() {
        return this.active;
    }
    /**
     * True from init until Discord is ready or the connection fails; both ready handlers set
     * available and clear initing at the same time.
     */
    public boolean isIniting() { return !this.available && this.initing; }

    // Accessors
    public boolean available() { return this.available; }
    /**
     * ComplexRPCHandler's listener uses these setters to report readiness on the Windows/Mac path.
     */
    public void available(boolean b) { this.available = b; }
    public boolean initing() { return this.initing; }
    public void initing(boolean b) { this.initing = b; }
    public boolean active() { return this.active; }
    public void active(boolean b) { this.active = b; }
}
