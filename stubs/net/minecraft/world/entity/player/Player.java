// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;

    public Player(Level level) {
        super(level);
    }

    @Override
    public HumanoidArm getMainArm() {
        return mainArm;
    }

    private final Abilities abilities = new Abilities();

    public Abilities getAbilities() {
        return abilities;
    }
}
