/*
 * Startup for the mod: the Forge client platform gets the loading context's mod bus group first,
 * and then the shared client starts with a new platform instance.
 */
package punchy;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import punchy.client.PunchyClient;
import punchy.platform.ForgeClientPlatform;

@Mod("punchy")
public final class PunchyForge {
    public PunchyForge(FMLJavaModLoadingContext context) {
        ForgeClientPlatform.init(context.getModBusGroup());
        PunchyClient.init(new ForgeClientPlatform());
    }
}
