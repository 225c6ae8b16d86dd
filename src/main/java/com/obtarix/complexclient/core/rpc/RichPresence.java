package com.obtarix.complexclient.core.rpc;

import com.obtarix.complexclient.core.rpc.arikia.DiscordRichPresence;
import com.obtarix.complexclient.core.rpc.content.Button;
import com.obtarix.complexclient.core.rpc.content.Party;
import com.obtarix.complexclient.core.rpc.content.Timestamps;
import com.google.gson.annotations.SerializedName;

/**
 * The activity that SET_ACTIVITY carries. Gson leaves out the fields that are null.
 */
public class RichPresence {
    @SerializedName("state")
    private String state;
    @SerializedName("details")
    private String details;
    @SerializedName("timestamps")
    private Timestamps timestamps;
    @SerializedName("assets")
    private final Assets assets = new Assets();
    @SerializedName("party")
    private Party party;
    @SerializedName("buttons")
    private Button[] buttons;

    private static class Assets {
        @SerializedName("large_image")
        private String largeImage;
        @SerializedName("large_text")
        private String largeText;
        @SerializedName("small_text")
        private String smallText;
    }

    /**
     * Holds the Complex extras that ComplexRichPresence sets on ComplexRPCHandler.builder; they stay
     * until removed, and setComplex(false) leaves them out without removing them.
     */
    public static class Builder {
        private boolean complex;
        private String shardText;
        private String population;

        public Builder setComplex(boolean complex) {
            this.complex = complex;
            return this;
        }

        public Builder setShardText(String shardText) {
            this.shardText = shardText;
            return this;
        }

        public Builder setPopulation(String population) {
            this.population = population;
            return this;
        }

        public Builder removeShardButton() {
            return this.setShardText(null);
        }

        public Builder removePopulation() {
            return this.setPopulation(null);
        }

        /**
         * The activity for a presence built for discord-rpc, as that library sends it: empty texts,
         * a start of 0 and a null party id are left out. While complex, the shard text becomes a
         * button to ComplexRichPresence.ICON_NAME and the population the small image text.
         */
        public RichPresence build(DiscordRichPresence source) {
            RichPresence presence = new RichPresence();
            presence.state = source.state == null || source.state.isEmpty() ? null : source.state;
            presence.details = source.details == null || source.details.isEmpty() ? null : source.details;
            presence.timestamps = source.startTimestamp == 0 ? null : new Timestamps(source.startTimestamp, null);
            presence.assets.largeImage = source.largeImageKey;
            presence.assets.largeText = source.largeImageText;
            presence.party = source.partyId == null ? null : new Party(source.partyId, new int[]{source.partySize, source.partyMax});
            if (complex) {
                presence.assets.smallText = population;
                presence.buttons = shardText == null ? null : new Button[]{new Button(shardText, "https://" + ComplexRichPresence.ICON_NAME)};
            }
            return presence;
        }
    }
}
