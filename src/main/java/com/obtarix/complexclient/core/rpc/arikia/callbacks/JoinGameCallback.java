/*
 * JNA callback type whose apply receives a single secret string from native code.
 */
package com.obtarix.complexclient.core.rpc.arikia.callbacks;

import com.sun.jna.Callback;

public interface JoinGameCallback extends Callback {
    void apply(String joinSecret);
}
