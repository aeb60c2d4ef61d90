// Stand-in for Minecraft's ItemModelResolver: resolves a held item into render state layers.
package net.minecraft.client.renderer.item;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    private static final Identifier ITEM_ATLAS = Identifier.withDefaultNamespace("textures/atlas/items.png");

    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, LivingEntity entity) {
        updateForTopItem(state, stack, context, entity.level(), entity, 0);
    }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level,
                                 ItemOwner owner, int seed) {
        state.clear();
        state.displayContext = context;
        if (stack.isEmpty()) {
            return;
        }
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ItemStackRenderState.LayerRenderState layer = state.newLayer();
        layer.setRenderType(RenderTypes.entityTranslucent(ITEM_ATLAS));
        layer.prepareQuadList().add(new BakedQuad(-1, new TextureAtlasSprite(
                Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()))));
    }
}
