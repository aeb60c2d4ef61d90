// Stand-in for Minecraft's ItemOwner.
package net.minecraft.world.entity;

public interface ItemOwner {
}
