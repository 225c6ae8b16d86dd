// Stand-in for Minecraft's CompoundTag, with just the members the mod calls, so it builds and runs outside the game.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Integer i ? i : 0;
    }

    public byte[] getByteArray(String key) {
        return tags.get(key) instanceof byte[] b ? b : new byte[0];
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        tags.put(key, value);
    }
}
