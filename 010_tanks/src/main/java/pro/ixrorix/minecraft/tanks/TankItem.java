/*
 * Places a tank entity of the supplied type on the top face of a clicked block. The server creates
 * the entity and puts it at the click point facing the player's yaw. It refuses the spot when it
 * is outside the world border, overlaps blocks, liquid or other entities, and tells the player
 * why. Only after the entity is added is one item used up.
 */
package pro.ixrorix.minecraft.tanks;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public final class TankItem extends Item {
    /**
     * Resolved on each use, so the item can be built before the entity type exists; Tanks passes a
     * registry supplier here.
     */
    private final Supplier<? extends EntityType<? extends TankEntity>> vehicleType;

    public TankItem(final @NotNull Properties properties, final @NotNull Supplier<? extends EntityType<? extends TankEntity>> vehicleType) {
        super(properties);
        this.vehicleType = vehicleType;
    }

    @Override
    public @NotNull InteractionResult useOn(final @NotNull UseOnContext context) {
        final Player player = context.getPlayer();
        // Needs a player for the facing and the item consumption, and tanks may only go on top
        // faces.
        if (player == null || context.getClickedFace() != Direction.UP) return InteractionResult.FAIL;

        final Level level = context.getLevel();
        // The client just reports success; only the server spawns the entity.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        final TankEntity tank = vehicleType.get().create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (tank == null) return InteractionResult.FAIL;

        final Vec3 pos = context.getClickLocation();
        // The 0.01 lift keeps the bounding box off the clicked block's top face during the
        // collision checks below.
        tank.setPos(pos.x, pos.y + 0.01, pos.z);
        tank.setYRot(player.getYRot());
        // Turret starts aligned with the hull, both facing where the player looks.
        tank.setTurretYaw(player.getYRot());
        // Every check runs on the positioned but not yet added entity, so a refusal leaves nothing
        // in the world.
        if (!level.getWorldBorder().isWithinBounds(tank.getBoundingBox()) || !level.noCollision(tank)
                || level.containsAnyLiquid(tank.getBoundingBox()) || !level.getEntities(tank, tank.getBoundingBox()).isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.ixrorix_tanks.blocked"));
            return InteractionResult.FAIL;
        }
        if (!level.addFreshEntity(tank)) return InteractionResult.FAIL;
        // Consumed only after a successful add, so any failed placement keeps the item.
        context.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS_SERVER;
    }
}
