package pro.ixrorix.minecraft.jackoheads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.jackoheads.client.JackOHeadsClient;
import standin.Host;
import standin.Trace;

/** J2: the mode saved by an earlier session is read at client setup, and the key goes on from it. */
class JackOHeadsSavedModeTest {
    @Test
    void savedOffIsReadBack() throws Exception {
        Host host = Start.host("OFF\n");
        try {
            // The saved OFF turns both cases off before any key press.
            assertFalse(JackOHeadsClient.enabled(false));
            assertFalse(JackOHeadsClient.enabled(true));
            Trace.MESSAGES.clear();
            host.run("key key.ixrorix_jack_o_heads.mode");
            // Cycling goes on from the saved OFF, so the next mode is ALL.
            assertEquals(List.of("[overlay] Jack-o'-Heads: All"), Trace.MESSAGES);
        } finally {
            host.stop();
        }
    }
}
