/*
 * Registers a client command, "punchy play <clip>", that looks up a loaded clip by name and plays
 * it on the shared pose handler. The command returns 1 on success. An unknown name sends a failure
 * message and returns 0.
 */
package punchy.client.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public final class PunchyDebugCommands {
    private PunchyDebugCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("punchy")
                .then(Commands.literal("play")
                        .then(Commands.argument("clip", StringArgumentType.word())
                                .executes(context -> play(context.getSource(), StringArgumentType.getString(context, "clip"))))));
    }

    private static int play(CommandSourceStack source, String name) {
        AnimationClip clip = PunchyAnimationManager.resolveCustomClip(name);
        if (clip == null) {
            source.sendFailure(Component.literal("Unknown clip: " + name));
            return 0;
        }
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        // A null active arm means `PoseHandler` does not fix the clip to one arm, so both arm
        // bones are driven by their own weights. Looping and holding are taken from the clip
        // itself.
        handler.setActiveArm(null);
        handler.setLooping(clip.isLooping());
        handler.play(clip, PunchyAnimationManager.clipSpeedMultiplier(clip), false, clip.isHoldOnLastFrame());
        source.sendSuccess(() -> Component.literal("Playing clip " + clip.getName()), false);
        return 1;
    }
}
