package pro.ixrorix.minecraft.tanks.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.KeyMapping;

/** Creates the rider's fire key mapping; local-only. */
@Environment(EnvType.CLIENT)
final class TankKeys {
    private TankKeys() {
    }

    static KeyMapping createFireKey() {
        // Key code 82 (R) is the default binding; players can rebind it under the gameplay category.
        return new KeyMapping("key.ixrorix_tanks.fire", InputConstants.Type.KEYBOARD,
                82, KeyMapping.Category.GAMEPLAY);
    }
}
