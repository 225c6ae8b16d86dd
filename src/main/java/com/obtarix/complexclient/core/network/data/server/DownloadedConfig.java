/*
 * Wraps the server list and converts it to and from a JSON object holding a single "servers"
 * array. serialize drops null entries and parse adds one MyServerData per array element, so a
 * saved object can be read back by parse.
 */
package com.obtarix.complexclient.core.network.data.server;

import com.obtarix.complexclient.core.ComplexCore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DownloadedConfig {
    @SerializedName("servers")
    public List<MyServerData> servers = new ArrayList<>();

    public DownloadedConfig(){

    }

    public JsonObject serialize(){
        JsonObject jo = new JsonObject();
        JsonArray array = new JsonArray();
        for(MyServerData data : servers){
            if(data==null)
                continue;
            // An entry is left out of the array if it is null or if its serialize returns null.
            JsonObject object = data.serialize();
            if(object == null)
                continue;
            array.add(object);
        }
        jo.add("servers", array);
        return jo;
    }


    /**
     * Parsed entries are appended to servers without clearing existing ones. If the "servers" key
     * is missing, get returns null and getAsJsonArray throws to the caller.
     */
    public DownloadedConfig parse(JsonObject downloadedConfig){
        if (downloadedConfig.isJsonArray()) {
            for (JsonElement element : downloadedConfig.getAsJsonArray()) {
                if (element == null)
                    continue;
                try {
                    servers.add(new MyServerData(element.getAsJsonObject()));
                } catch (Exception e) {
                    ComplexCore.Log("Failed to load server from data: " + element.toString());
                }
            }
        } else {
            JsonArray jo = downloadedConfig.get("servers").getAsJsonArray();
            for (JsonElement element : jo) {
                if (element == null)
                    continue;
                // A malformed entry, for example one missing "order", throws in the MyServerData
                // constructor and is logged and skipped, so the remaining entries still load.
                try {
                    servers.add(new MyServerData(element.getAsJsonObject()));
                } catch (Exception e) {
                    ComplexCore.Log("Failed to load server from data: " + element.toString());
                }
            }
        }
        return this;
    }
}
