// Stand-in for Minecraft's ItemOwner: something that holds rendered items.
package net.minecraft.world.entity;

public interface ItemOwner {
}
