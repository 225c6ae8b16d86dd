package com.obtarix.complexclient.core.rpc;

/**
 * The user that Discord's READY names; Gson fills the fields.
 */
public class User {
    public String id;
    public String username;
    public String discriminator;
}
