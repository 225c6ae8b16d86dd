/*
 * JNA callback type; native code invokes apply with an integer code and message text.
 */
package com.obtarix.complexclient.core.rpc.arikia.callbacks;

import com.sun.jna.Callback;

public interface DisconnectedCallback extends Callback {
    void apply(int errorCode, String message);
}
