/*
 * Concrete tank entity that inherits everything from AbstractTankEntity except its interpolation
 * handler, which it replaces with a linear one built for this entity.
 */
package pro.ixrorix.minecraft.tanks;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class TankEntity extends AbstractTankEntity {

    public TankEntity(final @NotNull EntityType<? extends TankEntity> type, final @NotNull Level level) {
        super(type, level);
    }

    @Override
    protected @NotNull InterpolationHandler createInterpolationHandler() {
        // Each tank instance gets its own handler, bound to itself, with a fixed argument of 3.
        return LinearInterpolationHandler.create(this, 3);
    }

}
