/*
 * A native-layout user record with four string fields; the IPC path reads the READY user into User
 * instead.
 */
package com.obtarix.complexclient.core.rpc.arikia;

import com.sun.jna.Structure;

/**
 * discord-rpc's DiscordUser, field for field.
 */
@Structure.FieldOrder({"userId", "username", "discriminator", "avatar"})
public class DiscordUser extends Structure {
    public String userId;
    public String username;
    public String discriminator;
    public String avatar;
}
