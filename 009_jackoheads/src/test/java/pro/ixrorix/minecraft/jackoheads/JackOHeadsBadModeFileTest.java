package pro.ixrorix.minecraft.jackoheads;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import pro.ixrorix.minecraft.jackoheads.client.JackOHeadsClient;
import standin.Host;

/** J2: a file naming no mode exactly (here the right name in lower case) leaves ALL and logs a warning. */
class JackOHeadsBadModeFileTest {
    @Test
    void badFileLeavesAllWithAWarning() throws Exception {
        // Only stderr printed during the start is captured. That is when the mode file is read.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        Host host;
        try {
            // "off" in lower case names no mode exactly.
            host = Start.host("off\n");
        } finally {
            System.setErr(err);
        }
        host.stop();
        // Per the mode-key test, enabled(true) holds only under ALL.
        assertTrue(JackOHeadsClient.enabled(true));
        assertTrue(log.toString().contains("WARN ixrorix_jack_o_heads - Could not read Jack-o'-Heads mode; using ALL"), log.toString());
    }
}
