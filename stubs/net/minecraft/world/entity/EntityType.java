// Stand-in for Minecraft's EntityType.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public record EntityType<T>(java.util.function.Function<Level, T> factory) {
    public T create(Level level) { return factory.apply(level); }
}
