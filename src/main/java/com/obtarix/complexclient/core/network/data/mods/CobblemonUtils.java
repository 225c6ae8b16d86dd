/*
 * Holds the lazily loaded client Config, a shared lenient pretty-printing Gson, and the default
 * server list and launcher name. getInstance reads config/complexpack.cfg, relative to the working
 * directory, as JSON when the file exists. When the file is missing or cannot be parsed, it builds
 * a Config from the defaults and calls save on it. In every case it then starts attemptUpdate
 * once, waiting for it only when asked.
 */
package com.obtarix.complexclient.core.network.data.mods;

import com.obtarix.complexclient.core.ComplexCore;
import com.obtarix.complexclient.core.network.data.server.Config;
import com.obtarix.complexclient.core.network.data.server.MyServerData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class CobblemonUtils {

    public static String VERSION = "UNKNOWN";
    public final static Gson gson = new GsonBuilder().setPrettyPrinting().setLenient().create();
    /**
     * Double-brace initializer: an anonymous ArrayList subclass filled with three servers with ids
     * 0 to 2, used for both fallback paths in getInstance.
     */
    private final static ArrayList<MyServerData> defaultServers = new ArrayList<>() {{
        add(new MyServerData(0, "§bNetwork One (US)", "play.us.server-one.example"));
        add(new MyServerData(1, "§eNetwork One (EU)", "play.eu.server-one.example"));
        add(new MyServerData(2, "§cNetwork Two", "hub.server-two.example"));
    }};
    private static final String defaultLauncherName = "curse";
    private static Config instance;

    /*
        Load our complex config
     */
    private static Config parseConfig(JsonObject json) {
        Config config = new Config();
        config.parse(json);
        return config;
    }

    /**
     * Only the call that creates the instance runs attemptUpdate; with wait true it blocks on
     * join(). Later calls return the cached Config whatever wait is.
     */
    public static Config getInstance(boolean wait) {
        if (instance == null) {
            File config = new File("config/complexpack.cfg");
            if (config.exists()) {
                try {
                    String input = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
                    // Any read or parse error, including malformed JSON, drops to the catch block,
                    // which logs the message and uses the defaults.
                    instance = parseConfig(gson.fromJson(input, JsonObject.class));
                } catch (Exception e) {
                    ComplexCore.Log("Failed to parse complex config: " + e.getMessage());
                    instance = new Config(defaultServers, defaultLauncherName);
                    instance.save();
                }
            } else {
                instance = new Config(defaultServers, defaultLauncherName);
                instance.save();
            }
            if (wait) instance.attemptUpdate().join();
            else instance.attemptUpdate();
        }
        return instance;
    }
}
