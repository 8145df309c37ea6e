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

    /** The click and hover events of a message (its own, its arguments' and its siblings'), printed after its text. */
    public static String events(net.minecraft.network.chat.Component message) {
        StringBuilder out = new StringBuilder();
        collectEvents(message, out);
        return out.toString();
    }

    private static void collectEvents(Object part, StringBuilder out) {
        if (part instanceof net.minecraft.network.chat.MutableComponent component) {
            if (component.getStyle().clickEvent() != null) {
                out.append(" {click ").append(component.getStyle().clickEvent()).append('}');
            }
            if (component.getStyle().hoverEvent() != null) {
                out.append(" {hover ").append(component.getStyle().hoverEvent()).append('}');
            }
            for (Object arg : component.getArgs()) {
                collectEvents(arg, out);
            }
            component.getSiblings().forEach(sibling -> collectEvents(sibling, out));
        }
    }
}
