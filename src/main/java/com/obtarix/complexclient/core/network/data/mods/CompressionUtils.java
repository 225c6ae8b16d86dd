/*
 * Converts strings to Base64 text of their deflate-compressed UTF-8 bytes and back, optionally
 * repeating the step. Every failure is swallowed and reported as null, and the repeated forms stop
 * at the first null, so callers must treat null as failure. decompress(s, n) undoes compress(s, n)
 * when both use the same n.
 */
package com.obtarix.complexclient.core.network.data.mods;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressionUtils {

    /**
     * A times of 0 or less returns the input unchanged. Each pass compresses the Base64 output of
     * the one before: with times 2, the second pass compresses the Base64 text of the first
     * result.
     */
    public static String compress(String input, int times) {
        if (input == null) return null;
        while (times > 0) {
            times--;
            input = compress(input);
            if (input == null) return null;
        }
        return input;
    }

    public static String decompress(String input, int times) {
        if (input == null) return null;
        while (times > 0) {
            times--;
            input = decompress(input);
            if (input == null) return null;
        }
        return input;
    }

    /**
     * Uses the zlib-wrapped format at best compression, draining 1024 bytes per call until the
     * deflater reports finished. The Deflater is ended in finally to free its native memory. A
     * null input throws inside the try and yields null.
     */
    public static String compress(String input) {
        try {
            byte[] inputBytes = input.getBytes("UTF-8");
            Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
            deflater.setInput(inputBytes);
            deflater.finish();
            byte[] buffer = new byte[1024];
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                while (!deflater.finished()) {
                    int compressedDataLength = deflater.deflate(buffer);
                    outputStream.write(buffer, 0, compressedDataLength);
                }
                return Base64.getEncoder().encodeToString(outputStream.toByteArray());
            } catch (Throwable t) {
                return null;
            } finally {
                deflater.end();
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Invalid Base64 or corrupt deflate data makes this return null; the inflated bytes are
     * decoded as UTF-8.
     */
    public static String decompress(String compressedBase64) {
        try {
            byte[] compressedBytes = Base64.getDecoder().decode(compressedBase64);
            Inflater inflater = new Inflater();
            inflater.setInput(compressedBytes);
            byte[] buffer = new byte[1024];
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                while (!inflater.finished()) {
                    int resultLength = inflater.inflate(buffer);
                    // Truncated input or a missing dictionary would otherwise loop forever.
                    if (resultLength == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw new DataFormatException("Incomplete deflate data");
                    }
                    outputStream.write(buffer, 0, resultLength);
                }
                return outputStream.toString("UTF-8");
            } finally {
                inflater.end();
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

}
