/*
 * Merges servers from the downloaded remote config into a caller-owned list, in place. It first
 * removes inserted entries, entries with no ip, and entries whose ip matches a config server. Then
 * it rebuilds the list with the config servers first and the remaining entries after them.
 * updateServersExtended repeats the same steps for ExtendedServerData. Any exception is logged,
 * and the list stays in whatever state it had reached.
 */
package com.obtarix.complexclient.core.network.data;

import com.obtarix.complexclient.core.ComplexCore;
import com.obtarix.complexclient.core.network.data.mods.CobblemonUtils;
import com.obtarix.complexclient.core.network.data.server.Config;
import com.obtarix.complexclient.core.network.data.server.MyServerData;
import com.obtarix.mixins.accessors.IServerDataAccessor;
import com.pixelmonmod.pixelmon.client.gui.override.servers.list.ExtendedServerData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.multiplayer.ServerData;

public class ServerUpdater {
    public static void updateServers(List<ServerData> list) {
        try {

            Config conf = CobblemonUtils.getInstance(true);

            // With no config or no downloaded server list, the method returns before touching the
            // list.
            if (conf == null || conf.downloadedConfig == null || conf.downloadedConfig.servers == null) {
                return;
            }
            ComplexCore.Log("Updating servers... found " + conf.downloadedConfig.servers.size() + " servers in remote config");
            // Both ips are trimmed and compared ignoring case. A saved ip that differs from a
            // config ip only in letter case or surrounding spaces therefore counts as the same
            // server and is removed, so it is not listed twice.
            list.removeIf(x -> {
                if (x instanceof IServerDataAccessor && ((IServerDataAccessor) x).isInserted()) {
                    return true;
                }
                if (x.ip == null) {
                    return true;
                }
                for (MyServerData y : conf.downloadedConfig.servers) {
                    // A null config entry, or one without an ip, is skipped and can never match.
                    if (y == null || y.ip == null) {
                        continue;
                    }
                    if (y.ip.trim().equalsIgnoreCase(x.ip.trim())) {
                        return true;
                    }
                }
                return false;
            });

            ArrayList<ServerData> toAdd = new ArrayList<ServerData>();

            // Only an ArrayList of config servers is sorted by ascending order; any other list
            // type keeps its own iteration order. In both branches, entries whose conversion
            // returns null are left out.
            if (conf.downloadedConfig.servers instanceof ArrayList) {
                conf.downloadedConfig.servers.stream().sorted(Comparator.comparingInt(x -> x.order)).forEach(x -> {
                    ServerData d = x.toServerData();
                    if (d != null) {
                        toAdd.add(d);
                    }
                });
            } else {
                for (MyServerData x : conf.downloadedConfig.servers) {
                    ServerData d = x.toServerData();
                    if (d != null) {
                        toAdd.add(d);
                    }
                }
            }

            // For example, config servers A (order 2) and B (order 1) plus a surviving saved entry
            // C produce the list B, A, C.
            toAdd.addAll(list);
            list.clear();
            list.addAll(toAdd);

        } catch (Throwable t) {
            // The throwable is concatenated into the message instead of passed as a separate
            // argument, so it logs at info level without a stack trace.
            ComplexCore.Log("Failed  to add servers\n" + t);
        }
    }

    /**
     * Applies the same merge as updateServers to the ExtendedServerData list, converting config
     * entries with toExtendedServerData.
     */
    public static void updateServersExtended(List<ExtendedServerData> list) {
        try {

            Config conf = CobblemonUtils.getInstance(true);

            if (conf == null || conf.downloadedConfig == null || conf.downloadedConfig.servers == null) {
                return;
            }
            ComplexCore.Log("Updating servers... found " + conf.downloadedConfig.servers.size() + " servers in remote config");
            list.removeIf(x -> {
                if (x instanceof IServerDataAccessor && ((IServerDataAccessor) x).isInserted()) {
                    return true;
                }
                if (x.ip == null) {
                    return true;
                }
                for (MyServerData y : conf.downloadedConfig.servers) {
                    if (y == null || y.ip == null) {
                        continue;
                    }
                    if (y.ip.trim().equalsIgnoreCase(x.ip.trim())) {
                        return true;
                    }
                }
                return false;
            });

            ArrayList<ExtendedServerData> toAdd = new ArrayList<ExtendedServerData>();

            if (conf.downloadedConfig.servers instanceof ArrayList) {
                conf.downloadedConfig.servers.stream().sorted(Comparator.comparingInt(x -> x.order)).forEach(x -> {
                    ExtendedServerData d = x.toExtendedServerData();
                    if (d != null) {
                        toAdd.add(d);
                    }
                });
            } else {
                for (MyServerData x : conf.downloadedConfig.servers) {
                    ExtendedServerData d = x.toExtendedServerData();
                    if (d != null) {
                        toAdd.add(d);
                    }
                }
            }

            toAdd.addAll(list);
            list.clear();
            list.addAll(toAdd);

        } catch (Throwable t) {
            ComplexCore.Log("Failed  to add servers\n" + t);
        }
    }
}
