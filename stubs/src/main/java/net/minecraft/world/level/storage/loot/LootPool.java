// Stand-in for Minecraft's LootPool: rolls and weighted item entries.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

public class LootPool {
    private final Holder<? extends ConstantValue> rolls;
    private final List<LootItem> entries;

    private LootPool(Holder<? extends ConstantValue> rolls, List<LootItem> entries) {
        this.rolls = rolls;
        this.entries = List.copyOf(entries);
    }

    public static Builder lootPool() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "rolls " + rolls.value().value() + ", " + entries;
    }

    public static class Builder {
        private Holder<? extends ConstantValue> rolls = Holder.direct(new ConstantValue(1));
        private final List<LootItem> entries = new ArrayList<>();

        public Builder setRolls(Holder<? extends ConstantValue> value) {
            rolls = value;
            return this;
        }

        public Builder add(LootItem.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(rolls, entries);
        }
    }
}
