/*
 * Starts a host with the --neoforge flag in a fresh temporary world and checks the mod order and a
 * vanilla creative tab. It then summons a villager, puts a capsule in slot 0 and interacts with
 * the villager, expecting it gone and the capsule filled. The host is stopped in finally, so a
 * failed assertion still shuts it down.
 */
package pro.ixrorix.minecraft.compactvillagers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import dev.architectury.platform.Platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.compactvillagers.item.VillagerSnapshot;

import standin.Host;

/** The --neoforge start: the @Mod class registers the content and the capsule captures a villager. */
class NeoForgeStartTest {
    @Test
    void neoForgeStartLoadsTheModAndCaptures() throws Exception {
        Host host = Host.start("--neoforge", "--world", Files.createTempDirectory("world").toString());
        try {
            // Only the first two loaded mods are compared, and their order matters: the library
            // comes first, then this mod.
            assertEquals(List.of("ixrorix_zero_lib", CompactVillagers.MOD_ID), List.copyOf(Platform.LOADED_MODS).subList(0, 2));
            assertEquals(2, BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.withDefaultNamespace("functional_blocks")).getDisplayItems().size());
            host.run("/summon minecraft:villager 3 64 0");
            // The villager is looked up in the one-block box at its summon position; getFirst
            // throws if the summon produced nothing there.
            Villager villager = host.player().level().getEntitiesOfClass(Villager.class, new AABB(new BlockPos(3, 64, 0))).getFirst();
            host.run("slot 0 ixrorix_compact_villagers:villager_capsule");
            host.run("interact " + villager.getId());
            assertTrue(villager.isRemoved());
            assertTrue(VillagerSnapshot.isFilled(host.player().getInventory().getItem(0)));
        } finally {
            host.stop();
        }
    }
}
