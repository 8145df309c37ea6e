// Stand-in for Minecraft's ItemCost: an item and a count a trade asks for.
package net.minecraft.world.item.trading;

import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/**
 * Costs here carry no component requirement, unlike Minecraft's, which can also demand matching
 * components.
 */
public record ItemCost(Item item, int count) {
    private static final Codec<Item> ITEM = Codec.STRING.xmap(id -> Objects.requireNonNull(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)), () -> "Unknown item " + id), i -> BuiltInRegistries.ITEM.getKey(i).toString());
    public static final Codec<ItemCost> CODEC = RecordCodecBuilder.create(i -> i.group(
            ITEM.fieldOf("id").forGetter(ItemCost::item),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemCost::count)).apply(i, ItemCost::new));

    public ItemCost(ItemLike item) {
        this(item.asItem(), 1);
    }
}
