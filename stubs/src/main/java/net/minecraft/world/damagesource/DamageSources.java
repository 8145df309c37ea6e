// Stand-in for Minecraft's DamageSources: only the members these mods call.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) {
        return source(key, null, null);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        // Looks the type up in the built-in registry and builds a new source on every call;
        // Minecraft's DamageSources reads the level's registry access and keeps one source for
        // each fixed type.
        return new DamageSource(BuiltInRegistries.DAMAGE_TYPE.getOrThrow(key), direct, causing);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource lava() {
        return source(DamageTypes.LAVA);
    }

    public DamageSource inFire() {
        return source(DamageTypes.IN_FIRE);
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE);
    }

    public DamageSource drown() {
        return source(DamageTypes.DROWN);
    }

    public DamageSource freeze() {
        return source(DamageTypes.FREEZE);
    }

    public DamageSource fellOutOfWorld() {
        return source(DamageTypes.FELL_OUT_OF_WORLD);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
