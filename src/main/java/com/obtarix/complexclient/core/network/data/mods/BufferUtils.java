/*
 * Writes and reads byte arrays and strings on a FriendlyByteBuf with an optional gzip layer, and
 * copies streams. The writer puts a boolean flag first, true when ModManager.gzip succeeded, then
 * the length-prefixed byte array. The reader must consume the same pair in the same order and
 * decompresses only when the flag is set. Strings travel as UTF-8 bytes in both directions.
 */
package com.obtarix.complexclient.core.network.data.mods;

import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import net.minecraft.network.FriendlyByteBuf;

public class BufferUtils {

    /**
     * Chunk size for copy; each read moves at most this many bytes.
     */
    private static final int BUF_SIZE = 4 * 1024; // 4K

    /**
     * When compression throws, gzip returns a false flag with the raw bytes, so the reader still
     * gets the right payload without gunzipping.
     */
    public static void WriteGZipped(FriendlyByteBuf input, byte[] bytes) {
        ModManager.Pair<Boolean, byte[]> res = ModManager.gzip(bytes);
        input.writeBoolean(res.first());
        input.writeByteArray(res.second());
    }

    public static void WriteGZipped(FriendlyByteBuf input, String text) {
        WriteGZipped(input, text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] ReadGZipped(FriendlyByteBuf input) {
        boolean shouldRunGZip = input.readBoolean();
        if (shouldRunGZip) {
            return decompress(input.readByteArray());
        }
        return input.readByteArray();
    }

    public static String ReadGZippedString(FriendlyByteBuf input) {
        byte[] bytes = ReadGZipped(input);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns an empty array instead of throwing when the data is not valid or complete gzip, so a
     * corrupt packet yields an empty result.
     */
    private static byte[] decompress(byte[] contentBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(new GZIPInputStream(new ByteArrayInputStream(contentBytes)), out);
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    /**
     * The input stream is closed even when the copy throws, but only when closeInputStream is
     * true; the output stream is never closed here.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream, boolean closeInputStream) throws IOException {
        try {
            copy(inputStream, outputStream);
        } finally {
            if (closeInputStream) {
                inputStream.close();
            }
        }
    }

    /**
     * Reads until end of stream, writing only the r bytes actually filled each pass, and returns
     * the total; a 10000-byte ByteArrayInputStream is read as 4096, 4096 and 1808 bytes, returning
     * 10000.
     */
    public static long copy(InputStream from, OutputStream to) throws IOException {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        byte[] buf = new byte[BUF_SIZE];
        long total = 0;
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
            total += r;
        }
        return total;
    }
}
