/*
 * JNA callback type whose apply is called from native code with a DiscordUser.
 */
package com.obtarix.complexclient.core.rpc.arikia.callbacks;

import com.obtarix.complexclient.core.rpc.arikia.DiscordUser;
import com.sun.jna.Callback;

public interface ReadyCallback extends Callback {
    void apply(DiscordUser user);
}
