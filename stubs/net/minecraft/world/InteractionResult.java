// Stand-in for Minecraft's InteractionResult: whether an interaction took effect.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS;

    public boolean consumesAction() {
        return this == SUCCESS;
    }
}
