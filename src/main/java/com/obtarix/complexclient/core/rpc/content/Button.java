/*
 * Gson-mapped label and url pair serialized under those key names. Each field has fluent-style
 * accessors: the no-argument form reads it and the one-argument form replaces it.
 */
package com.obtarix.complexclient.core.rpc.content;

import com.google.gson.annotations.SerializedName;

public class Button {
    @SerializedName("label")
    private String label;
    @SerializedName("url")
    private String url;

    public String label() {
        return label;
    }

    public void label(String l) {
        this.label = l;
    }

    public void url(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }

    public Button(String label, String url) {
        this.label = label;
        this.url = url;
    }
}
