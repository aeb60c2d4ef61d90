// Stand-in for Forge's MinecraftForge.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class MinecraftForge {
    public static final BusGroup EVENT_BUS = new BusGroup();
}
