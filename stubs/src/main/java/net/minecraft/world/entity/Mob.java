// Stand-in for Minecraft's Mob: only the members these mods call (a leash holder and a right-click; no AI here).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
        // Ignores broadcast; the game sends the leash to clients.
        leashHolder = holder;
    }

    /** A player's right-click on the mob: the mob's own interaction. */
    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}
