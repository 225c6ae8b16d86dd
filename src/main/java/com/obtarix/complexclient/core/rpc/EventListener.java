/*
 * Callback interface for ComplexRPCClient events. Every method has an empty default, so an
 * implementer such as ComplexRPCHandler's listener overrides only what it needs; onError's
 * exception and event may be null.
 */
package com.obtarix.complexclient.core.rpc;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public interface EventListener {

    default void onReady(ComplexRPCClient client, User user) {

    }

    default void onError(ComplexRPCClient client, @Nullable IOException exception, @Nullable ErrorEvent event) {

    }

    default void onClose(ComplexRPCClient client) {

    }

    default void onActivityJoin(ComplexRPCClient client, String secret) {

    }

    default void onActivitySpectate(ComplexRPCClient client, String secret) {

    }

    default void onActivityJoinRequest(ComplexRPCClient client, User user) {

    }

}
