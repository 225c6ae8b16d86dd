package com.obtarix.complexclient.core.rpc.exceptions;

/**
 * Unchecked, so WindowsPipe's constructor can throw its subtype without a throws clause.
 */
public class DiscordException extends RuntimeException {
    public DiscordException(String message) {
        super(message);
    }
}
