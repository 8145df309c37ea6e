/*
 * Reports whether an installed accessory mod takes over a jump or fall behaviour for a player:
 * with `jump` true it checks for an equipped cloud-in-a-bottle, otherwise a lucky horseshoe. When
 * the `ixrorix_accessories` mod is not loaded, the answer is false.
 */
package pro.ixrorix.minecraft.cyberwares;

import dev.architectury.platform.Platform;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.accessories.data.PlayerAccessoryData;
import pro.ixrorix.minecraft.accessories.item.CloudInABottleItem;
import pro.ixrorix.minecraft.accessories.item.LuckyHorseshoeItem;

final class AccessoryCompat {
    private AccessoryCompat() {}

    static boolean overrides(@NotNull ServerPlayer player, boolean jump) {
        return Platform.isModLoaded("ixrorix_accessories") && Installed.overrides(player, jump);
    }

    /**
     * The accessory classes are referenced only inside this nested class, so they are resolved
     * only when the short-circuit check above lets the call through.
     */
    private static final class Installed {
        static boolean overrides(ServerPlayer player, boolean jump) {
            return PlayerAccessoryData.hasAccessoryEquipped(player,
                jump ? CloudInABottleItem.class : LuckyHorseshoeItem.class);
        }
    }
}
