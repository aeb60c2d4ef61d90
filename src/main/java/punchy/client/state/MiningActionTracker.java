/*
 * Tracks whether block mining is in progress and which block position was last targeted. Start and
 * continue set both values. An attempt or a stop clears the active flag but keeps the target.
 * Direction and hit arguments are accepted but not stored.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class MiningActionTracker {
    private static BlockPos target;
    private static boolean active;

    private MiningActionTracker() {
    }

    public static void recordStart(BlockPos pos, Direction direction, Vec3 hit) {
        target = pos;
        active = true;
    }

    public static void recordAttempt(BlockPos pos, Direction direction, Vec3 hit) {
        active = false;
    }

    public static void recordContinue(BlockPos pos, Direction direction, Vec3 hit) {
        recordStart(pos, direction, hit);
    }

    public static void recordStop() {
        active = false;
    }

    public static boolean isMiningActive() {
        return active;
    }

    public static boolean isMiningMud() {
        // Reads the live block at the last target, so it needs a loaded level and a recorded
        // target.
        return Minecraft.getInstance().level.getBlockState(target).is(Blocks.MUD);
    }
}
