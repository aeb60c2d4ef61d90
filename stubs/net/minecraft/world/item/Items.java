// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.block.Blocks;

/**
 * Only these items exist in this stub, each registered without properties and mostly as plain
 * Item, whereas Minecraft uses subclasses such as SnowballItem or MobBucketItem.
 */
public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STICK = register("stick", new Item());
    public static final Item TORCH = register("torch", new Item());
    public static final Item SHIELD = register("shield", new ShieldItem());
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item());
    public static final Item BONE_MEAL = register("bone_meal", new Item());
    public static final Item AXOLOTL_BUCKET = register("axolotl_bucket", new Item());
    public static final Item TROPICAL_FISH_BUCKET = register("tropical_fish_bucket", new Item());
    public static final Item PUFFERFISH_BUCKET = register("pufferfish_bucket", new Item());
    public static final Item COD_BUCKET = register("cod_bucket", new Item());
    public static final Item SALMON_BUCKET = register("salmon_bucket", new Item());
    public static final Item TADPOLE_BUCKET = register("tadpole_bucket", new Item());
    public static final Item SNOWBALL = register("snowball", new Item());
    public static final Item OAK_CHEST_BOAT = register("oak_chest_boat", new BoatItem(new EntityType<>(AbstractChestBoat::new)));
    public static final Item TNT_MINECART = register("tnt_minecart", new MinecartItem(new EntityType<>(l -> new AbstractMinecart(l, Blocks.TNT.defaultBlockState()))));

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), item);
    }
}
