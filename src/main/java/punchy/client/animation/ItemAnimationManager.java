package punchy.client.animation;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;

public final class ItemAnimationManager {
    private static final Map<InteractionHand, String> FORCED_TYPES = new EnumMap<>(InteractionHand.class);

    private ItemAnimationManager() {
    }

    public static void forceTypeOnce(InteractionHand hand, String type) {
        FORCED_TYPES.put(hand, type);
    }
}
