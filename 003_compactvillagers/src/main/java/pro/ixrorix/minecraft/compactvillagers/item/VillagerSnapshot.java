/*
 * Stores one villager as an NBT compound under the key "Villager" inside an item stack's custom
 * data component. Capture serializes a live villager with the level's registry context, and
 * restore builds a fresh villager from such a compound, returning null on empty data or a load
 * failure. Both reading and writing copy the compound, so the stack's stored tag and a caller's
 * tag never share an instance.
 */
package pro.ixrorix.minecraft.compactvillagers.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.compactvillagers.CompactVillagers;

public final class VillagerSnapshot {

    private static final String KEY = "Villager";

    private VillagerSnapshot() {
    }

    public static @NotNull CompoundTag capture(final @NotNull Villager villager, final @NotNull ServerLevel level) {
        final TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        // The entity type id is left out because restore always creates a villager type.
        villager.saveWithoutId(output);
        return output.buildResult();
    }

    public static @Nullable Villager restore(final @NotNull CompoundTag data, final @NotNull ServerLevel level) {
        // An empty compound holds nothing to load, so no entity is created.
        if (data.isEmpty()) return null;
        final Villager villager = EntityTypes.VILLAGER.create(level, EntitySpawnReason.LOAD);
        if (villager == null) return null;
        try {
            // Loads from a copy so that loading cannot alter the tag taken from the stack.
            villager.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), data.copy()));
            // Drop temporary price changes carried over from before capture
            villager.getOffers().forEach(MerchantOffer::resetSpecialPriceDiff);
            return villager;
        } catch (final RuntimeException ignored) {
            return null;
        }
    }

    public static boolean isFilled(final @NotNull ItemStack stack) {
        return data(stack) != null;
    }

    public static @Nullable CompoundTag data(final @NotNull ItemStack stack) {
        final CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing key, or a value under it that is not a compound, yields null, so the stack
        // counts as empty.
        return tag.getCompound(KEY).map(CompoundTag::copy).orElse(null);
    }

    public static void fill(final @NotNull ItemStack stack, final @NotNull CompoundTag data) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(KEY, data.copy()));
    }

    public static void empty(final @NotNull ItemStack stack) {
        // Removes only this key, so other custom data on the stack is left as it was.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(KEY));
    }

    /**
     * Builds a new capsule already filled with the given data, copied by fill.
     */
    public static @NotNull ItemStack filledItem(final @NotNull CompoundTag data) {
        final ItemStack stack = new ItemStack(CompactVillagers.VILLAGER_CAPSULE.get());
        fill(stack, data);
        return stack;
    }
}
