// Stand-in for Minecraft's LootItem: a loot entry of one item with its weight.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public record LootItem(Item item, int weight) {
    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    @Override
    public String toString() {
        return item + " weight " + weight;
    }

    public static class Builder {
        private final Item item;
        private int weight = 1;

        private Builder(Item item) {
            this.item = item;
        }

        public Builder setWeight(int value) {
            weight = value;
            return this;
        }

        public LootItem build() {
            return new LootItem(item, weight);
        }
    }
}
