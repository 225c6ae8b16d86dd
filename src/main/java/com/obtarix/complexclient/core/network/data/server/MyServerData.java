/*
 * Describes one listed server by name, address and sort order, and converts it into the game's
 * ServerData or Pixelmon's ExtendedServerData. Both converters reject the same invalid entries and
 * cache their first result, so repeated calls return the same object.
 */
package com.obtarix.complexclient.core.network.data.server;

import com.obtarix.mixins.accessors.IServerDataAccessor;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.pixelmonmod.pixelmon.client.gui.override.servers.list.ExtendedServerData;

import net.minecraft.client.multiplayer.ServerData;

public class MyServerData {
    @SerializedName("name")
    public String name;
    @SerializedName("ip")
    public String ip;
    @SerializedName("order")
    public int order;

    /**
     * All three keys are required; a missing key makes get return null and the following getAs
     * call throws.
     */
    public MyServerData(JsonObject jo){
        name = jo.get("name").getAsString();
        ip = jo.get("ip").getAsString();
        order = jo.get("order").getAsInt();
    }

    public MyServerData(){
    }

    public MyServerData(int order, String name, String ip){
        this.order = order;
        this.name = name;
        this.ip = ip;
    }

    /**
     * Marked transient so Gson leaves the cached objects out when serializing.
     */
    private transient ServerData cachedData = null;
    private transient ExtendedServerData cachedDataExtended = null;
    /**
     * The cache is never refreshed, so changes to name or ip after the first successful call are
     * not reflected. Invalid entries return null and are not cached, so they are checked again on
     * each call.
     */
    public ServerData toServerData(){
        if (cachedData != null) {
            return cachedData;
        }
        if (name == null || ip == null || order == -1 || ip.isEmpty() || name.isEmpty()) {
            return null;
        }
        cachedData = new ServerData(name, ip, ServerData.Type.OTHER);
        // Resource packs are enabled and the entry is flagged as inserted through the mixin
        // accessor interface before it is cached.
        cachedData.setResourcePackStatus(ServerData.ServerPackStatus.ENABLED);
        ((IServerDataAccessor) cachedData).setInserted(true);
        return cachedData;
    }

    public JsonObject serialize(){
        JsonObject jo = new JsonObject();
        jo.addProperty("name", name);
        jo.addProperty("ip", ip);
        jo.addProperty("order", order);
        return jo;
    }

    /**
     * Follows the same validity rule and caching as toServerData but uses a separate cache, so the
     * two methods return independent objects.
     */
    public ExtendedServerData toExtendedServerData(){
        if (cachedDataExtended != null) {
            return cachedDataExtended;
        }
        if (name == null || ip == null || order == -1 || ip.isEmpty() || name.isEmpty()) {
            return null;
        }
        cachedDataExtended = new ExtendedServerData(name, ip, ServerData.Type.OTHER);
        cachedDataExtended.goldBorder = true;
        cachedDataExtended.discordInvite = "https://discord.gg/exampleinvite";
        cachedDataExtended.setResourcePackStatus(ServerData.ServerPackStatus.ENABLED);
        ((IServerDataAccessor) cachedDataExtended).setInserted(true);
        return cachedDataExtended;
    }
}
