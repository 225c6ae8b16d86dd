package com.obtarix.complexclient.core.network.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtarix.StandInClient;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServerUpdaterTest {
    private static List<String> servers(StandInClient client, String command) throws InterruptedException {
        client.send(command);
        List<String> shown = new ArrayList<>();
        for (String line; !(line = client.await("^(server |end of server list)", 30)).startsWith("end"); ) {
            shown.add(line);
        }
        return shown;
    }

    @Test
    void remoteServersComeFirstInOrderWithoutDuplicates() throws Exception {
        try (StandInClient client = new StandInClient()) {
            Files.writeString(client.gameDir.resolve("config/complexpack.cfg"), "{\"launcherName\":\"curse\",\"lastCheck\":"
                    + System.currentTimeMillis() + ",\"downloadedConfig\":{\"servers\":["
                    + "{\"name\":\"Second\",\"ip\":\"b.example\",\"order\":2},{\"name\":\"First\",\"ip\":\"a.example\",\"order\":1},"
                    + "{\"name\":\"\",\"ip\":\"noname.example\",\"order\":0},{\"name\":\"No address\",\"ip\":\"\",\"order\":0},"
                    + "{\"name\":\"Hidden\",\"ip\":\"hidden.example\",\"order\":-1}]}}");
            Files.writeString(client.gameDir.resolve("servers.txt"), " A.EXAMPLE  Mine too\nmy.example Mine\n");
            client.start();
            List<String> expected = List.of("server a.example First", "server b.example Second", "server my.example Mine");
            assertEquals(expected, servers(client, "servers"));
            assertEquals(expected, servers(client, "servers"));
            assertEquals(expected, servers(client, "servers pixelmon"));
        }
    }
}
