// Stand-in for Minecraft's TagKey: a named tag of some registry.
package net.minecraft.tags;

public record TagKey<T>() {
}
