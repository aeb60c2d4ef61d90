// Stand-in for Minecraft's ItemDisplayContext.
package net.minecraft.world.item;

/**
 * Only the four hand contexts exist here, unlike Minecraft's fuller enum.
 */
public enum ItemDisplayContext {
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND
}
