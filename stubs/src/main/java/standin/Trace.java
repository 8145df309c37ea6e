// Stand-in host's record of what the game would show or play: messages, sounds and particles.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class Trace {
    /** Where the console prints; tests may point it elsewhere. */
    public static PrintStream out = System.out;
    public static final List<String> MESSAGES = new ArrayList<>();
    public static final List<String> SOUNDS = new ArrayList<>();
    public static final List<String> PARTICLES = new ArrayList<>();

    private Trace() {
    }

    public static synchronized void message(String line) {
        MESSAGES.add(line);
        out.println(line);
    }

    public static synchronized void sound(String line) {
        SOUNDS.add(line);
    }

    public static synchronized void particle(String line) {
        PARTICLES.add(line);
    }
}
