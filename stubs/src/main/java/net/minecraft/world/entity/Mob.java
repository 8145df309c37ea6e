// Stand-in for Minecraft's Mob: only the members these mods call (a leash holder; no AI here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    /** Ties the mob to the holder; null unties it. */
    public void setLeashedTo(Entity holder, boolean broadcast) {
        leashHolder = holder;
    }
}
