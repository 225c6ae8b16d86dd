/*
 * Gson-mapped holder for three secret strings serialized under the keys join, spectate and match.
 * Each field has a same-named getter and a one-argument setter. The constructor sets all three at
 * once, and any of them may be null, so a holder can carry just one secret and leave the other two
 * unset.
 */
package com.obtarix.complexclient.core.rpc.content;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class Secrets {
    @SerializedName("join")
    private String join;
    @SerializedName("spectate")
    private String spectate;
    @SerializedName("match")
    private String match;

    public String join() {
        return join;
    }

    public void join(String join) {
        this.join = join;
    }

    public String spectate() {
        return spectate;
    }

    public void spectate(String spectate) {
        this.spectate = spectate;
    }

    public String match() {
        return match;
    }

    public void match(String match) {
        this.match = match;
    }


    /**
     * @param join The join Secret
     * @param spectate The spectate Secret
     * @param match The match secret
     */
    public Secrets(@Nullable String join,@Nullable String spectate,@Nullable String match) {
        this.join = join;
        this.spectate = spectate;
        this.match = match;
    }
}
