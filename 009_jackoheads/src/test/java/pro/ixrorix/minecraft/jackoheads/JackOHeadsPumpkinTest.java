/*
 * Summons a zombie and a cow, then counts how many times given texts appear in a drawn frame,
 * first in first person under ALL, then in third person, then under MOBS_ONLY, then under OFF. A
 * pumpkin texture in place of the "part head" line shows that a head was replaced.
 */
package pro.ixrorix.minecraft.jackoheads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.Frame;
import standin.Host;

/** J3: pumpkins replace the vanilla models' heads: mobs' and, in third person, the player's under ALL; mobs' only under MOBS_ONLY; none under OFF. */
class JackOHeadsPumpkinTest {
    private static final String PUMPKIN = "entity_cutout(ixrorix_jack_o_heads:textures/entity/pumpkin.png)";

    /** How often each text stands in one frame. */
    private static List<Integer> frame(Host host, String... texts) {
        String frame = String.join("\n", Frame.draw(host.client.minecraft));
        // Pattern.quote is needed because the texts contain dots and parentheses; limit -1 keeps
        // trailing empty pieces, so "aXbX" split on X gives 3 pieces and a count of 2.
        return Arrays.stream(texts).map(t -> frame.split(Pattern.quote(t), -1).length - 1).toList();
    }

    @Test
    void pumpkinHeadsFollowTheMode() throws Exception {
        Host host = Start.host(null);
        try {
            host.run("/summon minecraft:zombie 2 64 3");
            host.run("/summon minecraft:cow -2 64 3");
            // First person under ALL: the zombie and cow heads are pumpkins, both bodies are
            // drawn, and no PlayerModel appears.
            assertEquals(List.of(2, 0, 2, 0), frame(host, PUMPKIN, "part head", "part body", "PlayerModel"));
            host.run("key key.togglePerspective");
            // Third person adds the player: 3 pumpkins, 3 bodies and 3 glowing eye layers.
            assertEquals(List.of(3, 0, 3, 3), frame(host, PUMPKIN, "part head", "part body", "eyes(ixrorix_jack_o_heads:textures/entity/pumpkin_glow.png)"));
            host.run("key key.ixrorix_jack_o_heads.mode");
            // MOBS_ONLY: 2 pumpkins, and the single plain head left is the player's.
            assertEquals(List.of(2, 1, 1), frame(host, PUMPKIN, "part head", "PlayerModel part head"));
            host.run("key key.ixrorix_jack_o_heads.mode");
            // OFF: no pumpkins and all 3 heads drawn plainly.
            assertEquals(List.of(0, 3, 3), frame(host, PUMPKIN, "part head", "part body"));
        } finally {
            host.stop();
        }
    }
}
