/*
 * Builds a tree of file records and serialises it to JSON. The setters chain by returning this.
 * addNested links a child and copies the parent's n into the child's p. JO writes each non-null
 * field under its own name and recurses into the children.
 */
package com.obtarix.complexclient.core.network.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HashedFile {
    public String n;
    public int h;
    public String f;
    /**
     * t defaults to MOD and s to false, so JO writes both keys unless t is later set to null.
     */
    public String t = "MOD";
    public boolean s = false;
    public String d = null, v = null, p = null;
    public List<HashedFile> o = null;

    public HashedFile(String n, int h, String f) {
        this.n = n;
        this.h = h;
        this.f = f;
    }

    public HashedFile setType(String t) {
        this.t = t;
        return this;
    }

    public HashedFile setResourceStatus(boolean b) {
        this.s = b;
        return this;
    }

    /**
     * A null argument leaves the current value in place rather than clearing it, and setVersion
     * below behaves the same way.
     */
    public HashedFile setDescription(String d) {
        if (d != null)
            this.d = d;

        return this;
    }

    public HashedFile setVersion(String v) {
        if (v != null)
            this.v = v;
        return this;
    }

    public HashedFile setParent(HashedFile hashed) {
        this.p = hashed.n;
        return this;
    }

    /**
     * A null child is ignored. The list is created on the first real child, so a record with no
     * children keeps o null and JO omits the o key.
     */
    public HashedFile addNested(HashedFile other) {
        if (other == null)
            return this;
        if (this.o == null)
            this.o = new ArrayList<>();
        other.setParent(this);
        this.o.add(other);
        return this;
    }

    public JsonObject JO() {
        JsonObject jo = new JsonObject();
        if (this.n != null)
            jo.addProperty("n", this.n);
        jo.addProperty("h", this.h);
        if (this.f != null)
            jo.addProperty("f", this.f);
        if (this.t != null)
            jo.addProperty("t", this.t);
        jo.addProperty("s", this.s);
        if (this.d != null)
            jo.addProperty("d", this.d);
        if (this.v != null)
            jo.addProperty("v", this.v);
        if (this.o != null) {
            JsonArray ar = new JsonArray();
            for (HashedFile v : this.o)
                ar.add(v.JO());
            jo.add("o", ar);
        }
        if (this.p != null)
            jo.addProperty("p", this.p);
        return jo;
    }

}
