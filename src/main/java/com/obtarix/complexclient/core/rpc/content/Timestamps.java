/*
 * Gson-mapped pair of start and end values serialized under the keys start and end. The fields are
 * boxed Long rather than long, so either bound can be null, and the constructor and setters accept
 * that.
 */
package com.obtarix.complexclient.core.rpc.content;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class Timestamps {
    @SerializedName("start")
    private Long start;
    @SerializedName("end")
    private Long end;

    public Long start() {
        return start;
    }

    public void start(Long start) {
        this.start = start;
    }

    public Long end() {
        return end;
    }

    public void end(Long end) {
        this.end = end;
    }

    /**
     * @param start A unix timestamp
     * @param end A unix timestamp
     */
    public Timestamps(@Nullable Long start,@Nullable Long end) {
        this.start = start;
        this.end = end;
    }
}
