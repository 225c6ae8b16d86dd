/*
 * Checks the compact JSON that HashedFile.JO builds for an entry with nested entries.
 */
package com.obtarix.complexclient.core.network.data;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

class HashedFileTest {
    @Test
    void jsonWithNestedEntries() {
        // The second setVersion(null) keeps 1.0; the child, built without a file, has no f key and
        // defaults to type MOD with s false.
        HashedFile child = new HashedFile("child", 2, null).setVersion("1.0").setVersion(null)
                .addNested(new HashedFile("leaf", 3, "l"));
        // addNested(null) adds nothing, and each nested entry gets p set to its parent's name,
        // e.g. leaf gets p child.
        HashedFile root = new HashedFile("root", 1, "r.jar").setType("JAR").setResourceStatus(true)
                .setDescription("d").addNested(null).addNested(child);
        assertEquals(JsonParser.parseString("{\"n\":\"root\",\"h\":1,\"f\":\"r.jar\",\"t\":\"JAR\",\"s\":true,\"d\":\"d\","
                + "\"o\":[{\"n\":\"child\",\"h\":2,\"t\":\"MOD\",\"s\":false,\"v\":\"1.0\",\"p\":\"root\","
                + "\"o\":[{\"n\":\"leaf\",\"h\":3,\"f\":\"l\",\"t\":\"MOD\",\"s\":false,\"p\":\"child\"}]}]}"), root.JO());
    }
}
