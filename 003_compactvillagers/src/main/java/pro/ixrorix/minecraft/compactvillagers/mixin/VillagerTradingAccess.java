/*
 * Exposes three of Villager's non-public methods for special prices, level-up checking and career
 * increase. Any Villager can be cast to this interface to call them directly.
 */
package pro.ixrorix.minecraft.compactvillagers.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Villager.class)
public interface VillagerTradingAccess {

    @Invoker("updateSpecialPrices")
    void compactVillagers$updatePrices(final @NotNull Player player);

    @Invoker("shouldIncreaseLevel")
    boolean compactVillagers$shouldIncreaseLevel();

    @Invoker("increaseMerchantCareer")
    void compactVillagers$increaseLevel(final @NotNull ServerLevel level);
}
