// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<T, Identifier> byValue = new HashMap<>();

    /**
     * Registering a value again overwrites its id; Minecraft's registry throws on duplicates.
     */
    public <V extends T> V register(Identifier id, V value) {
        byValue.put(value, id);
        return value;
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }
}
