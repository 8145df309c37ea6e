// Stand-in for Minecraft's LootTable: its pools (the stand-in keeps them; it does not roll them).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LootTable {
    private final List<LootPool> pools;

    private LootTable(List<LootPool> pools) {
        this.pools = new ArrayList<>(pools);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /** NeoForge's addition: a pool added while the table loads. */
    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    /** One line per pool. */
    @Override
    public String toString() {
        return pools.isEmpty() ? "no pools" : pools.stream().map(pool -> "pool " + (pools.indexOf(pool) + 1) + ": " + pool).collect(Collectors.joining("\n"));
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(pools);
        }
    }
}
