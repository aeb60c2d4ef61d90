// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false, false, false);
    public static final Block STONE = new Block("stone", true, false, false);
    public static final Block MUD = new Block("mud", true, false, false);
    public static final Block LADDER = new Block("ladder", false, true, false);
    public static final Block WATER = new Block("water", false, false, true);
    public static final Block CHEST = new Block("chest", true, false, false);
    public static final Block TNT = new Block("tnt", true, false, false);
}
