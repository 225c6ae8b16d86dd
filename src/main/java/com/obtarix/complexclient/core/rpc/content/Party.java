package com.obtarix.complexclient.core.rpc.content;

import com.google.gson.annotations.SerializedName;

/**
 * Gson writes this as the keys id and size. The size array is stored as given, so later changes to
 * the caller's array show here.
 */
public class Party {
    @SerializedName("id")
    private String id;
    @SerializedName("size")
    private int[] size;

    public String id() {
        return id;
    }

    public void id(String id) {
        this.id = id;
    }

    public int[] size() {
        return size;
    }

    public void size(int[] size) {
        this.size = size;
    }

    /**
     * @param size The current size of Party and max size of Party.
     */
    public Party(String id, int[] size) {
        this.id = id;
        this.size = size;
    }
}
