// Stand-in for Minecraft's ProblemReporter: only the members these mods call.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {};

    void report(String problem);
}
