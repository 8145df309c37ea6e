// Stand-in for Minecraft's DamageType: only the members these mods call.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) {
        this(msgId, 0.1f);
    }
}
