/*
 * JNA callback type; native code calls apply with one spectate secret string.
 */
package com.obtarix.complexclient.core.rpc.arikia.callbacks;

import com.sun.jna.Callback;

public interface SpectateGameCallback extends Callback {
    void apply(String spectateSecret);
}
