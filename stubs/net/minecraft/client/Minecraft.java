// Stand-in for Minecraft's client.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public LocalPlayer player;
    public Level level;
    public HitResult hitResult;
    public ResourceManager resourceManager;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /**
     * Gives a fresh manager on every call, where Minecraft returns the one it holds.
     */
    public AtlasManager getAtlasManager() {
        return new AtlasManager();
    }

    public void tick() {
        if (player != null) {
            player.tick();
            handleKeybinds();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public Screen screen;

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    private void handleKeybinds() {
        while (options.keyDrop.consumeClick()) {
            player.drop(false);
        }
        while (options.keyAttack.consumeClick()) {
            startAttack();
        }
        if (options.keyAttack.isDown() && hitResult instanceof BlockHitResult hit) {
            gameMode.continueDestroyBlock(hit.getBlockPos(), hit.getDirection());
        } else {
            gameMode.stopDestroyBlock();
        }
    }

    private boolean startAttack() {
        if (hitResult instanceof BlockHitResult hit) {
            return gameMode.startDestroyBlock(hit.getBlockPos(), hit.getDirection());
        }
        // An entity hit only returns true here; Minecraft's startAttack also attacks the entity
        // and swings the arm.
        return hitResult != null && hitResult.getType() == HitResult.Type.ENTITY;
    }
}
