/*
 * Mirrors the native handler table that DiscordRPC.discordInitialize passes to discord-rpc and
 * keeps alive. The Builder fills only the ready slot, so the other five callbacks stay null.
 */
package com.obtarix.complexclient.core.rpc.arikia;

import com.obtarix.complexclient.core.rpc.arikia.callbacks.DisconnectedCallback;
import com.obtarix.complexclient.core.rpc.arikia.callbacks.ErroredCallback;
import com.obtarix.complexclient.core.rpc.arikia.callbacks.JoinGameCallback;
import com.obtarix.complexclient.core.rpc.arikia.callbacks.JoinRequestCallback;
import com.obtarix.complexclient.core.rpc.arikia.callbacks.ReadyCallback;
import com.obtarix.complexclient.core.rpc.arikia.callbacks.SpectateGameCallback;
import com.sun.jna.Structure;

/**
 * discord-rpc's DiscordEventHandlers, field for field; a null callback is a null function pointer.
 */
@Structure.FieldOrder({"ready", "disconnected", "errored", "joinGame", "spectateGame", "joinRequest"})
public class DiscordEventHandlers extends Structure {
    // JNA lays the structure out by the FieldOrder list, so these names must match that list
    // exactly.
    public ReadyCallback ready;
    public DisconnectedCallback disconnected;
    public ErroredCallback errored;
    public JoinGameCallback joinGame;
    public SpectateGameCallback spectateGame;
    public JoinRequestCallback joinRequest;

    // Builder fills one instance and build hands back that same object each time, so later setter
    // calls change a table already returned.
    public static class Builder {
        private final DiscordEventHandlers handlers = new DiscordEventHandlers();

        public Builder setReadyEventHandler(ReadyCallback ready) {
            handlers.ready = ready;
            return this;
        }

        public DiscordEventHandlers build() {
            return handlers;
        }
    }
}
