// Stand-in for Mojang's Brigadier CommandDispatcher: registers command trees and runs space-separated input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the command of the node the whole input leads to; literals are tried before arguments. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = parse(root, new StringReader(input), source, args);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor() + ": " + reader.getString());
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Brigadier, when a literal child matches the next word, tries only that literal and ranks
        // the candidates that parse. This stub instead takes the first child whose subtree parses
        // to the end, and it falls back to argument children when a matched literal's remaining
        // input fails.
        for (boolean literals : new boolean[] {true, false}) {
            for (CommandNode<S> child : node.getChildren()) {
                if ((child.getType() == null) != literals || !child.canUse(source)) continue;
                reader.setCursor(start);
                Map<String, Object> a = new LinkedHashMap<>(args);
                try {
                    if (literals) {
                        if (!reader.readUnquotedString().equals(child.getName())) continue;
                    } else {
                        a.put(child.getName(), child.getType().parse(reader));
                        if (reader.canRead() && reader.peek() != ' ')
                            throw new CommandSyntaxException("Bad argument '" + child.getName() + "' at position " + start + ": " + reader.getString());
                    }
                    CommandNode<S> end = parse(child, reader, source, a);
                    args.putAll(a);
                    return end;
                } catch (CommandSyntaxException e) {
                    if (error == null) error = e;
                }
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown command at position " + start + ": " + reader.getString());
    }
}
