/*
 * Boots the shared launcher into a new world and checks the mod's startup hooks. The pack finder
 * event must yield a pack titled "Punchy!", the mod-bus key-mapping event must receive the inspect
 * key, and the command tree must have a "punchy" root. Playing an unknown clip must return 0.
 */
package punchy.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.AddPackFindersEvent;

import org.junit.jupiter.api.Test;

import loader.Launcher;
import punchy.TestGame;
import punchy.client.state.InspectActionTracker;

class StartTest {
    @Test
    void launcherBootsTheModAndTicksReachIt() {
        Launcher launcher = TestGame.get();
        launcher.newWorld();

        List<Pack> packs = new ArrayList<>();
        // The finder callback collects every pack that listeners offer into the list.
        AddPackFindersEvent.BUS.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.loadPacks(packs::add)));
        assertTrue(packs.stream().anyMatch(pack -> pack.getTitle().getString().equals("Punchy!")));
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        launcher.modBusGroup.post(keys);
        assertTrue(keys.mappings.contains(InspectActionTracker.INSPECT_KEY));
        assertTrue(launcher.dispatcher.roots.stream().anyMatch(root -> root.getName().equals("punchy")));

        assertEquals(0, launcher.runCommand("punchy play nosuchclip"));
    }
}
