// Stand-in for Architectury's CreativeTabRegistry: tabs and what is appended to them (by key; a key no tab has gets nothing).
package dev.architectury.registry;

import java.util.function.Supplier;

import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class CreativeTabRegistry {
    private CreativeTabRegistry() {
    }

    public static CreativeModeTab create(Component title, Supplier<ItemStack> icon) {
        return new CreativeModeTab(title, icon);
    }

    private static void add(ResourceKey<CreativeModeTab> tab, Supplier<ItemStack> stack) {
        CreativeModeTab target = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(tab.identifier());
        if (target != null) {
            target.addEntry(stack);
        }
    }

    @SafeVarargs
    public static void append(ResourceKey<CreativeModeTab> tab, Supplier<? extends ItemLike>... items) {
        for (Supplier<? extends ItemLike> item : items) {
            add(tab, () -> new ItemStack(item.get()));
        }
    }

    @SafeVarargs
    public static void append(RegistrySupplier<CreativeModeTab> tab, Supplier<? extends ItemLike>... items) {
        append(tab.getKey(), items);
    }

    public static void appendStack(ResourceKey<CreativeModeTab> tab, Supplier<ItemStack> stack) {
        add(tab, stack);
    }

    public static void appendStack(RegistrySupplier<CreativeModeTab> tab, Supplier<ItemStack> stack) {
        add(tab.getKey(), stack);
    }
}
