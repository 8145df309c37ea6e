// Stand-in for Minecraft's CreativeModeTab: a title, an icon and the items appended to it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> icon;
    private final List<Supplier<ItemStack>> entries = new ArrayList<>();

    public CreativeModeTab(Component displayName, Supplier<ItemStack> icon) {
        this.displayName = displayName;
        this.icon = icon;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        return icon.get();
    }

    public void addEntry(Supplier<ItemStack> entry) {
        entries.add(entry);
    }

    /** The tab's items, as the creative screen lists them. */
    public List<ItemStack> getDisplayItems() {
        // Rebuilt on each call, unlike Minecraft's cached list.
        return entries.stream().map(Supplier::get).toList();
    }
}
