// Stand-in for Minecraft's SoundEvents: only the members these mods call.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ANVIL_USE = register("block.anvil.use");
    public static final SoundEvent BREEZE_JUMP = register("entity.breeze.jump");
    public static final SoundEvent CHAIN_PLACE = register("block.chain.place");
    public static final SoundEvent CROSSBOW_SHOOT = register("item.crossbow.shoot");
    public static final SoundEvent FISHING_BOBBER_THROW = register("entity.fishing_bobber.throw");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent TNT_PRIMED = register("entity.tnt.primed");
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register("item.armor.equip_generic"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register("entity.generic.explode"));
    public static final SoundEvent VILLAGER_YES = register("entity.villager.yes");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
