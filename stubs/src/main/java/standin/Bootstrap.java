// The stand-in host's bootstrap: fills the vanilla registries before the mods load.
package standin;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.damagesource.DamageType;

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

    /** The damage types of the data files data/<namespace>/damage_type/<name>.json on the class path (after the mods load). */
    static void dataDamageTypes() {
        // Only message_id and exhaustion are read; the file's scaling, effects and
        // death_message_type are ignored, and a missing key throws.
        Resources.data("damage_type").forEach((id, json) -> net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.DAMAGE_TYPE,
                id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat())));
    }
}
