// Stand-in for Minecraft's ItemModelResolver.
package net.minecraft.client.renderer.item;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.item.properties.conditional.IsUsingItem;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * Reads assets items/<path>.json through the resource manager on every update, taking its textures
 * and translation, and falls back to the texture item/<path> when that file is absent; Minecraft's
 * resolver uses prebaked item models instead. The stub makes at most one layer, always translucent
 * on the items atlas, tilted -30 degrees about X while the item is in use.
 */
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
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        Identifier id = model != null ? model : BuiltInRegistries.ITEM.getKey(stack.getItem());
        ItemStackRenderState.LayerRenderState layer = state.newLayer();
        layer.setRenderType(RenderTypes.entityTranslucent(ITEM_ATLAS));
        boolean using = new IsUsingItem().get(stack, level instanceof ClientLevel client ? client : null,
                owner instanceof LivingEntity living ? living : null, seed, context);
        Vector3f translation = new Vector3f();
        List<Identifier> textures = textures(id, translation);
        layer.setTransform(new ItemTransform(new Vector3f(using ? -30 : 0, 0, 0), translation, new Vector3f(1, 1, 1)));
        for (Identifier texture : textures) {
            layer.prepareQuadList().add(new BakedQuad(new TextureAtlasSprite(texture)));
        }
    }

    private static List<Identifier> textures(Identifier id, Vector3f translation) {
        Optional<Resource> definition = Minecraft.getInstance().getResourceManager()
                .getResource(Identifier.fromNamespaceAndPath(id.getNamespace(), "items/" + id.getPath() + ".json"));
        if (definition.isEmpty()) {
            return List.of(Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath()));
        }
        List<Identifier> textures = new ArrayList<>();
        try (Reader reader = definition.get().openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            if (json.get("translation") instanceof JsonArray t) {
                translation.set(t.get(0).getAsFloat(), t.get(1).getAsFloat(), t.get(2).getAsFloat());
            }
            for (JsonElement texture : json.getAsJsonArray("textures")) {
                textures.add(Identifier.parse(texture.getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return textures;
    }
}
