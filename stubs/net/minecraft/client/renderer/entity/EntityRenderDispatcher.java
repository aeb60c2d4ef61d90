// Stand-in for Minecraft's EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.vehicle.boat.*;

public class EntityRenderDispatcher {
    private final EntityRenderer<?, ?> boat = new AbstractBoatRenderer(false), chestBoat = new AbstractBoatRenderer(true), minecart = new AbstractMinecartRenderer();

    public EntityRenderer<?, ?> getRenderer(Object entity) {
        // Any entity that is not a boat gets the minecart renderer in this stub, whereas Minecraft
        // looks the renderer up by entity type.
        return entity instanceof AbstractChestBoat ? chestBoat : entity instanceof AbstractBoat ? boat : minecart;
    }

    public AvatarRenderer getPlayerRenderer(AbstractClientPlayer player) {
        return new AvatarRenderer();
    }
}
