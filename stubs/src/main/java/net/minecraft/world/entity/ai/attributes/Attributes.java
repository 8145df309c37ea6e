// Stand-in for Minecraft's Attributes: only the members these mods call.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("max_health", 20, 1, 1024));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute("movement_speed", 0.7, 0, 1024));
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute("armor", 0, 0, 30));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = Holder.direct(new Attribute("knockback_resistance", 0, 0, 1));
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = Holder.direct(new Attribute("block_break_speed", 1, 0, 1024));
    /**
     * The game registers these attributes, and many more, in the attribute registry; here they are
     * direct holders, and ALL exists only in this stub.
     */
    public static final List<Holder<Attribute>> ALL = List.of(MAX_HEALTH, MOVEMENT_SPEED, ARMOR, KNOCKBACK_RESISTANCE, BLOCK_BREAK_SPEED);

    private Attributes() {
    }
}
