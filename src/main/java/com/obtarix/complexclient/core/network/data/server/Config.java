/*
 * Holds the launcher name, the time of the last remote check and a downloaded server list, and
 * persists them as JSON in config/complexpack.cfg. attemptUpdate first prunes invalid servers.
 * Then, at most once per instance and only when more than 15 minutes have passed since lastCheck,
 * it fetches a launcher-specific JSON list on a background thread, replaces downloadedConfig with
 * it, and saves. parse reads the same three keys that serialize writes, so a saved file can be
 * read back.
 */
package com.obtarix.complexclient.core.network.data.server;

import com.obtarix.complexclient.core.ComplexCore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class Config {

    @SerializedName("downloadedConfig")
    public DownloadedConfig downloadedConfig;
    @SerializedName("launcherName")
    private String launcherName;
    @SerializedName("lastCheck")
    public long lastCheck;
    /**
     * Marked transient, so Gson skips it and it resets with each instance, limiting each Config
     * object to one fetch attempt.
     */
    private transient boolean hasUpdated;

    public Config(){
        downloadedConfig = new DownloadedConfig();
        launcherName = "Undefined";
        lastCheck = 0;
        hasUpdated = false;
    }

    /**
     * Every key must be present, because Gson's get returns null for a missing key and the getAs
     * call that follows throws. downloadedConfig.parse appends to the existing server list rather
     * than replacing it.
     */
    public void parse(JsonObject jo){
        launcherName = jo.get("launcherName").getAsString();
        lastCheck = jo.get("lastCheck").getAsLong();
        downloadedConfig.parse(jo.get("downloadedConfig").getAsJsonObject());
    }

    public JsonObject serialize(){
        JsonObject jo = new JsonObject();
        jo.addProperty("launcherName", launcherName);
        jo.addProperty("lastCheck", lastCheck);
        jo.add("downloadedConfig", downloadedConfig.serialize());
        return jo;
    }

    /**
     * Reads one UTF-8 character at a time. On a read error the failure is logged and whatever text
     * was read so far is returned, which may be empty.
     */
    public static String getString(InputStream inputStream) {
        StringBuilder textBuilder = new StringBuilder();
        try (Reader reader = new BufferedReader(new InputStreamReader
                (inputStream, StandardCharsets.UTF_8))) {
            int c = 0;
            while ((c = reader.read()) != -1) {
                textBuilder.append((char) c);
            }
        }catch (Throwable t){
            ComplexCore.Log("Failed to read config", t);
        }
        return textBuilder.toString();
    }

    public String getLauncherName() {
        // Example: " Curse " becomes "curse", and null or empty gives "undefined". The result
        // becomes part of the fetch URL in attemptUpdate.
        return launcherName!=null && !launcherName.isEmpty()?launcherName.toLowerCase().trim():"Undefined".toLowerCase();
    }

    public void cleanup(){
        try {
            // Drops the entries that MyServerData's converters would reject: a null or empty name
            // or ip, or an order of -1. Errors such as a null server list are swallowed.
            downloadedConfig.servers.removeIf(x -> x.ip == null || x.name == null || x.order == -1 || x.ip.isEmpty() || x.name.isEmpty());
        }catch (Throwable ignored){

        }
    }

    private static Gson gson = new Gson();
    public CompletableFuture<Void> attemptUpdate() {
        cleanup();
        if(!shouldUpdate()) {
            return CompletableFuture.completedFuture(null);
        }
        // Both fields are set before the async task starts, so a second call returns an already
        // completed future instead of starting another fetch.
        hasUpdated = true;
        lastCheck = System.currentTimeMillis();
        return CompletableFuture.runAsync(() -> {
            try {
                String url = "https://raw.githubusercontent.com/example-org/server-lists/refs/heads/main/pixelmon-"+getLauncherName()+".json";
                URLConnection connection = new URL(url).openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
                String text = getString(connection.getInputStream());
                ComplexCore.Log("Got text: "+text);
                try {
                    JsonObject raw = gson.fromJson(text, JsonObject.class);
                    if (raw != null) {
                        // A new DownloadedConfig replaces the old one, so the fetched list fully
                        // supersedes the previous servers instead of being appended to them.
                        downloadedConfig = new DownloadedConfig().parse(raw);
                        cleanup();
                        try{
                            File config = new File("config/complexpack.cfg");
                            Files.write(config.toPath(), gson.toJson(serialize()).getBytes(StandardCharsets.UTF_8));
                        }catch (Throwable t){
                            ComplexCore.Log("Failed to save config", t);
                        }
                    }
                } catch (Throwable t) {
                    ComplexCore.Log("Failed to parse config", t);
                }
            } catch (Throwable t) {
                ComplexCore.Log("Failed to fetch latest config", t);
            } finally{
                // Runs whether fetching and parsing succeeded or not, so the new lastCheck is
                // written even after a failure.
                save();
            }
        });
    }
    private boolean shouldUpdate(){
        // Example: a lastCheck of 0 gives a huge elapsed time, so the first call on a fresh Config
        // fetches; a check made 10 minutes ago does not.
        return !hasUpdated && (System.currentTimeMillis() - lastCheck) > TimeUnit.MINUTES.toMillis(15);
    }

    public Config(ArrayList<MyServerData> servers, String type){
        this();
        this.downloadedConfig.servers = servers;
        // Unlike getLauncherName, this does not trim; trimming happens when the name is read.
        launcherName = type!=null && !type.isEmpty()?type.toLowerCase():"Undefined";
    }

    public void save(){
        try{
            File config = new File("config/complexpack.cfg");
            Files.write(config.toPath(), gson.toJson(serialize()).getBytes(StandardCharsets.UTF_8));
        }catch (Throwable t){
            ComplexCore.Log("Failed to save config", t);
        }
    }
}
