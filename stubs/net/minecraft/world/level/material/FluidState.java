// Stand-in for Minecraft's FluidState.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public record FluidState(boolean water) {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(true);

    /**
     * Only FluidTags.WATER can ever match here.
     */
    public boolean is(TagKey<Fluid> tag) {
        return water && tag == FluidTags.WATER;
    }
}
