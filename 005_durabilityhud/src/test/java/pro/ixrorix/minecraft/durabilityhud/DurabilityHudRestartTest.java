package pro.ixrorix.minecraft.durabilityhud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

/** D2 at the next start: the saved choice is read back; a broken file is covered in its own start. */
class DurabilityHudRestartTest {
    @Test
    void savedDisabledPanelStaysHiddenUntilToggled() throws Exception {
        // The same layout the store writes, with the panel off.
        Host host = Start.host("{\n  \"configVersion\": 1,\n  \"enabled\": false\n}");
        try {
            assertEquals(List.of(), Start.hudWithDamagedPickaxe(host));
            host.run("key key.ixrorix_durability_hud.toggle");
            // The pickaxe placed by the call above is still held, so one toggle brings back its 0%
            // line.
            assertEquals("text \"0%\" 29,128 #FFFF5555", Start.print(host, "hud").getLast());
        } finally {
            host.stop();
        }
    }
}
