// The stand-in host's bootstrap: fills the vanilla registries before the mods load.
package standin;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

final class Bootstrap {
    private Bootstrap() {
    }

    static void bootStrap() {
        for (Class<?> c : new Class<?>[] {Blocks.class, Items.class, EntityTypes.class, DamageTypes.class, SoundEvents.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        net.minecraft.world.item.CreativeModeTabs.bootstrap();
    }
}
