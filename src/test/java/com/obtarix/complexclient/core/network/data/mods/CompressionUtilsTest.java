package com.obtarix.complexclient.core.network.data.mods;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import org.junit.jupiter.api.Test;

class CompressionUtilsTest {
    @Test
    void roundTripRepeatedAndMalformed() {
        String s = "Pixelmon ✓ ".repeat(50);
        String twice = CompressionUtils.compress(s, 2);
        assertEquals(CompressionUtils.compress(CompressionUtils.compress(s)), twice);
        assertEquals(s, CompressionUtils.decompress(twice, 2));
        assertEquals(s, CompressionUtils.decompress(CompressionUtils.compress(s, 3), 3));
        assertNull(CompressionUtils.decompress("not base64!", 1));
        byte[] whole = Base64.getDecoder().decode(CompressionUtils.compress(s));
        String truncated = Base64.getEncoder().encodeToString(Arrays.copyOf(whole, whole.length / 2));
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> CompressionUtils.decompress(truncated, 1)));
    }
}
