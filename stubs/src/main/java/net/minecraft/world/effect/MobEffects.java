// Stand-in for Minecraft's MobEffects: only the members these mods call.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /**
     * Direct holders, not registered as Minecraft's effects are.
     */
    public static final Holder<MobEffect> SPEED = Holder.direct(new MobEffect("speed", true));
    public static final Holder<MobEffect> RESISTANCE = Holder.direct(new MobEffect("resistance", true));
    public static final Holder<MobEffect> NIGHT_VISION = Holder.direct(new MobEffect("night_vision", true));
    public static final Holder<MobEffect> WATER_BREATHING = Holder.direct(new MobEffect("water_breathing", true));

    private MobEffects() {
    }
}
