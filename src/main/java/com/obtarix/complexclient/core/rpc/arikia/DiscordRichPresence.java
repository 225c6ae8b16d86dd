/*
 * Holds a presence in discord-rpc's native layout, filled through the Builder. DiscordRPC either
 * hands it to the native library or turns it into a RichPresence with RichPresence.Builder.build
 * for Discord's IPC.
 */
package com.obtarix.complexclient.core.rpc.arikia;

import com.sun.jna.Structure;

/**
 * discord-rpc's DiscordRichPresence, field for field; timestamps are epoch seconds, 0 for none.
 */
@Structure.FieldOrder({"state", "details", "startTimestamp", "endTimestamp", "largeImageKey", "largeImageText",
        "smallImageKey", "smallImageText", "partyId", "partySize", "partyMax", "matchSecret", "joinSecret",
        "spectateSecret", "instance"})
public class DiscordRichPresence extends Structure {
    public String state;
    public String details;
    // A startTimestamp of 0 makes RichPresence.Builder.build leave out timestamps; the Builder
    // never sets endTimestamp.
    public long startTimestamp;
    public long endTimestamp;
    public String largeImageKey;
    public String largeImageText;
    public String smallImageKey;
    public String smallImageText;
    public String partyId;
    // partySize and partyMax go out over IPC as Party's two-element array, and only while partyId
    // is non-null.
    public int partySize;
    public int partyMax;
    public String matchSecret;
    public String joinSecret;
    public String spectateSecret;
    public byte instance;

    public static class Builder {
        private final DiscordRichPresence presence = new DiscordRichPresence();

        /**
         * State is the only value the constructor needs; a null or empty state is left out over
         * IPC.
         */
        public Builder(String state) {
            presence.state = state;
        }

        public Builder setBigImage(String key, String text) {
            presence.largeImageKey = key;
            presence.largeImageText = text;
            return this;
        }

        public Builder setDetails(String details) {
            presence.details = details;
            return this;
        }

        public Builder setStartTimestamps(long start) {
            presence.startTimestamp = start;
            return this;
        }

        public Builder setParty(String id, int size, int max) {
            presence.partyId = id;
            presence.partySize = size;
            presence.partyMax = max;
            return this;
        }

        /**
         * Returns the one structure this Builder fills, so calling a setter after build changes a
         * presence already handed out.
         */
        public DiscordRichPresence build() {
            return presence;
        }
    }
}
