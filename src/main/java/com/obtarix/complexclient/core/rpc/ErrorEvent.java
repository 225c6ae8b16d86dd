/*
 * Holds an RPC error code and message mapped by Gson; the empty constructor serves
 * deserialisation.
 */
package com.obtarix.complexclient.core.rpc;

import com.google.gson.annotations.SerializedName;

public class ErrorEvent {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    public ErrorEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorEvent() {

    }

}
