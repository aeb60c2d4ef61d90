package punchy;

import net.minecraftforge.fml.common.Mod;

import punchy.client.PunchyClient;
import punchy.platform.ForgeClientPlatform;

@Mod("punchy")
public final class PunchyForge {
    public PunchyForge() {
        ForgeClientPlatform.init();
        PunchyClient.init(new ForgeClientPlatform());
    }
}
