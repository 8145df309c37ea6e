/*
 * Starts the NeoForge host once, with the server-check property set and stderr captured. It then
 * checks that the accessories mod is loaded, that the checks logged their success, and that the
 * grave item is in the functional blocks tab. Finally it checks that dying with diamonds leaves a
 * grave whose screen's first button gives them back.
 */
package pro.ixrorix.minecraft.gravestone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import dev.architectury.platform.Platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.gravestone.client.GraveScreen;
import pro.ixrorix.minecraft.gravestone.test.GravestoneServerChecks;

import standin.Host;

/** The --neoforge start with the server checks switched on (R10): the @Mod class, its optional accessories dependency, the client screen and its quick-loot button. */
class GravestoneNeoForgeTest {
    @Test
    void neoForgeStartRunsTheServerChecksAndOpensTheGraveScreen() throws Exception {
        // Set before Host.start, so the property is in place while the host starts.
        System.setProperty(GravestoneServerChecks.ENABLE_PROPERTY, "true");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush sends each logged line straight into the buffer that is searched below, and
        // the real stderr comes back in finally.
        System.setErr(new PrintStream(log, true));
        Host host;
        try {
            host = Host.start("--neoforge", "--world", Files.createTempDirectory("world").toString());
        } finally {
            System.setErr(err);
        }
        try {
            assertTrue(Platform.isModLoaded(Gravestone.ACCESSORIES_MOD_ID));
            assertTrue(log.toString().contains("Gravestone dedicated-server E2E checks passed"), log.toString());
            assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.withDefaultNamespace("functional_blocks")).getDisplayItems()
                    .stream().anyMatch(stack -> stack.is(Gravestone.GRAVE_ITEM.get())));
            host.run("slot 3 minecraft:diamond 5");
            host.run("/kill");
            host.run("respawn");
            // Five diamonds go in slot 3, then death and respawn; using the block at 0 64 0 from
            // its top opens the grave placed there.
            host.run("useon 0 64 0 up");
            assertInstanceOf(GraveScreen.class, host.client.minecraft.gui.screen());
            host.run("press 0");
            assertEquals(5, host.player().getInventory().getItem(3).getCount());
            // After the quick-loot press the diamonds are back in slot 3 and the grave block at 0
            // 64 0 is gone.
            assertTrue(host.player().level().getBlockState(BlockPos.ZERO.above(64)).isAir());
        } finally {
            host.stop();
        }
    }
}
