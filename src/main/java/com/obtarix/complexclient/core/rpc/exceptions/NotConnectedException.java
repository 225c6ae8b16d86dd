/*
 * Exception carrying only a message; because it subclasses DiscordException, handlers that catch
 * that type also catch this one.
 */
package com.obtarix.complexclient.core.rpc.exceptions;

public class NotConnectedException extends DiscordException {
    public NotConnectedException(String message) {
        super(message);
    }
}
