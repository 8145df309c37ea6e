// Stand-in for Minecraft's ContainerHelper: taking from a stack list and saving or loading it by slot.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private record SlotStack(int slot, ItemStack stack) {
    }

    /**
     * Each entry nests the stack under "item" beside an int Slot; Minecraft writes a byte Slot
     * beside the stack's own fields.
     */
    private static final Codec<List<SlotStack>> ITEMS = RecordCodecBuilder.<SlotStack>create(i -> i.group(
            Codec.INT.fieldOf("Slot").forGetter(SlotStack::slot),
            ItemStack.CODEC.fieldOf("item").forGetter(SlotStack::stack)
    ).apply(i, SlotStack::new)).listOf();

    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int index, int count) {
        return index >= 0 && index < items.size() && !items.get(index).isEmpty() && count > 0 ? items.get(index).split(count) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int index) {
        return index >= 0 && index < items.size() ? items.set(index, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    /** Writes the non-empty stacks with their slot numbers under "Items". */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        List<SlotStack> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) {
                list.add(new SlotStack(i, items.get(i)));
            }
        }
        output.store("Items", ITEMS, list);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        input.read("Items", ITEMS).ifPresent(list -> list.stream()
                .filter(entry -> entry.slot() >= 0 && entry.slot() < items.size())
                .forEach(entry -> items.set(entry.slot(), entry.stack())));
    }
}
