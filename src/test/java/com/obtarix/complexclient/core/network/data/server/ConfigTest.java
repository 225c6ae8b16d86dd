package com.obtarix.complexclient.core.network.data.server;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class ConfigTest {
    private static volatile String body;
    private static final List<String> fetched = new ArrayList<>();

    static {
        // Serves every https fetch from this machine with the body the test chose.
        URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        fetched.add(u.toString());
                        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static Config parsed(String launcher) {
        Config c = new Config();
        c.parse(json("{\"launcherName\":\"" + launcher + "\",\"lastCheck\":0,\"downloadedConfig\":{\"servers\":"
                + "[{\"name\":\"A\",\"ip\":\"a.example\",\"order\":1},{\"name\":\"B\",\"ip\":\"b.example\",\"order\":-1}]}}"));
        return c;
    }

    @Test
    void parseSerializeRoundTrip() {
        JsonObject jo = json("{\"launcherName\":\"Mine\",\"lastCheck\":5,\"downloadedConfig\":{\"servers\":"
                + "[{\"name\":\"A\",\"ip\":\"a.example\",\"order\":1},{\"name\":\"B\",\"ip\":\"b.example\",\"order\":-1}]}}");
        Config c = new Config();
        c.parse(jo);
        assertEquals(jo, c.serialize());
        jo.remove("lastCheck");
        assertThrows(NullPointerException.class, () -> new Config().parse(jo));
    }

    @Test
    void cleanupDropsIncompleteAndHiddenServers() {
        Config c = new Config(new ArrayList<>(Arrays.asList(new MyServerData(1, "A", "a"), new MyServerData(2, null, "b"),
                new MyServerData(3, "C", null), new MyServerData(4, "", "d"), new MyServerData(5, "E", ""),
                new MyServerData(-1, "F", "f"))), "x");
        c.cleanup();
        assertEquals(1, c.downloadedConfig.servers.size());
        assertEquals("A", c.downloadedConfig.servers.get(0).name);
        c.downloadedConfig.servers = null;
        c.cleanup();
    }

    @Test
    void launcherNameIsTrimmedLowerCaseOrUndefined() {
        assertEquals("pixel", parsed(" PiXel ").getLauncherName());
        assertEquals("undefined", parsed("").getLauncherName());
    }

    @Test
    void fetchReplacesServersOnlyWithAnObject() throws Exception {
        Files.createDirectories(Path.of("config"));
        Config kept = parsed("Kept");
        body = "[\"not an object\"]";
        kept.attemptUpdate().get(10, TimeUnit.SECONDS);
        assertEquals(List.of("A"), kept.downloadedConfig.servers.stream().map(s -> s.name).toList());
        assertTrue(fetched.get(fetched.size() - 1).endsWith("/pixelmon-kept.json"));

        Config c = parsed("New");
        body = "{\"servers\":[{\"name\":\"N\",\"ip\":\"n.example\",\"order\":2},{\"name\":\"\",\"ip\":\"x\",\"order\":3}]}";
        c.attemptUpdate().get(10, TimeUnit.SECONDS);
        assertEquals(List.of("N"), c.downloadedConfig.servers.stream().map(s -> s.name).toList());
        assertEquals(c.serialize(), json(Files.readString(Path.of("config/complexpack.cfg"))));
        int before = fetched.size();
        c.lastCheck = 0;
        c.attemptUpdate().get(10, TimeUnit.SECONDS);
        assertEquals(before, fetched.size());
        Files.delete(Path.of("config/complexpack.cfg"));
    }
}
