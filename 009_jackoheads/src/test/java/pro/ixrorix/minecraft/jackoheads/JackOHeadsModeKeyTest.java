/*
 * Starts a host with no saved mode file and presses the mode key three times, following the cycle
 * ALL, MOBS_ONLY, OFF and back to ALL. After each press the test checks JackOHeadsClient.enabled:
 * enabled(true) holds only under ALL, while enabled(false) holds under ALL and MOBS_ONLY. The
 * saved file and the overlay messages are checked too.
 */
package pro.ixrorix.minecraft.jackoheads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.jackoheads.client.JackOHeadsClient;
import standin.Host;
import standin.Trace;

/** J1: without a saved file the mode is ALL; the key cycles it, shows it on the action bar and saves it. */
class JackOHeadsModeKeyTest {
    @Test
    void keyCyclesSavesAndAnnouncesTheMode() throws Exception {
        Host host = Start.host(null);
        try {
            assertTrue(JackOHeadsClient.enabled(true));
            // Cleared so the list checked at the end holds only the three overlays from these
            // presses.
            Trace.MESSAGES.clear();
            host.run("key key.ixrorix_jack_o_heads.mode");
            // Each press rewrites the file with the mode name and a newline.
            assertEquals("MOBS_ONLY\n", Files.readString(Start.modeFile()));
            assertTrue(JackOHeadsClient.enabled(false));
            assertFalse(JackOHeadsClient.enabled(true));
            host.run("key key.ixrorix_jack_o_heads.mode");
            assertFalse(JackOHeadsClient.enabled(false));
            host.run("key key.ixrorix_jack_o_heads.mode");
            assertEquals(List.of("[overlay] Jack-o'-Heads: Mobs only", "[overlay] Jack-o'-Heads: Off", "[overlay] Jack-o'-Heads: All"), Trace.MESSAGES);
            assertEquals("ALL\n", Files.readString(Start.modeFile()));
            assertTrue(JackOHeadsClient.enabled(true));
        } finally {
            host.stop();
        }
    }
}
