package com.obtarix.complexclient.core.rpc.exceptions;

/**
 * Thrown when no Discord pipe or socket accepts a connection.
 */
public class NoDiscordException extends DiscordException {
    public NoDiscordException(String message) {
        super(message);
    }
}
