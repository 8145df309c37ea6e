// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs, registered at bootstrap.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class CreativeModeTabs {
    private CreativeModeTabs() {
    }

    public static void bootstrap() {
        // Unlike Minecraft, every tab here has an empty icon and no items.
        for (String name : new String[] {"building_blocks", "colored_blocks", "natural_blocks", "functional_blocks", "redstone_blocks",
                "tools_and_utilities", "combat", "food_and_drinks", "ingredients", "spawn_eggs"}) {
            Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name),
                    new CreativeModeTab(Component.translatable("itemGroup." + name), () -> ItemStack.EMPTY));
        }
    }
}
