// Stand-in for Minecraft's TagParser: only the members these mods call (SNBT: compounds, lists, strings, numbers with b, L, f, d).
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class TagParser {
    private TagParser() {}

    /** A compound at the reader's cursor, as a command argument; the cursor ends after its closing brace. */
    public static CompoundTag parseCompoundAsArgument(StringReader r) throws CommandSyntaxException {
        if (read(r) instanceof CompoundTag tag) return tag;
        throw new CommandSyntaxException("Expected a compound tag at position " + r.getCursor() + ": " + r.getString());
    }

    private static Tag read(StringReader r) throws CommandSyntaxException {
        if (take(r, '{')) {
            CompoundTag tag = new CompoundTag();
            while (!take(r, '}')) {
                String key = word(r);
                if (!take(r, ':')) throw new CommandSyntaxException("Expected ':' at position " + r.getCursor() + ": " + r.getString());
                tag.put(key, read(r));
                // Commas are optional here; the game's parser requires ',' or '}' after each
                // entry.
                take(r, ',');
            }
            return tag;
        }
        if (take(r, '[')) {
            ListTag list = new ListTag();
            while (!take(r, ']')) {
                list.add(read(r));
                take(r, ',');
            }
            return list;
        }
        skip(r);
        boolean quoted = r.canRead() && r.peek() == '"';
        String word = word(r);
        return quoted ? new StringTag(word) : bare(word);
    }

    /** A quoted string (backslash escapes the next character) or a bare word of letters, digits and _-.+ */
    private static String word(StringReader r) throws CommandSyntaxException {
        StringBuilder b = new StringBuilder();
        if (take(r, '"')) {
            while (r.canRead() && r.peek() != '"') {
                char c = r.read();
                b.append(c == '\\' && r.canRead() ? r.read() : c);
            }
            if (!take(r, '"')) throw new CommandSyntaxException("Unclosed quoted string: " + r.getString());
            return b.toString();
        }
        while (r.canRead() && (Character.isLetterOrDigit(r.peek()) || "_-.+".indexOf(r.peek()) >= 0)) b.append(r.read());
        if (b.isEmpty()) throw new CommandSyntaxException("Expected a value at position " + r.getCursor() + ": " + r.getString());
        return b.toString();
    }

    /** 1b, 2L, 0.5f, 1.5d, 3 (int), 2.5 (double), true/false (bytes); any other word is a string. */
    private static Tag bare(String w) {
        String n = w.substring(0, w.length() - 1);
        try {
            return switch (Character.toLowerCase(w.charAt(w.length() - 1))) {
                case 'b' -> new ByteTag(Byte.parseByte(n));
                case 'l' -> new LongTag(Long.parseLong(n));
                case 'f' -> new FloatTag(Float.parseFloat(n));
                case 'd' -> new DoubleTag(Double.parseDouble(n));
                default -> w.contains(".") ? new DoubleTag(Double.parseDouble(w)) : new IntTag(Integer.parseInt(w));
            };
        } catch (NumberFormatException e) {
            return w.equals("true") || w.equals("false") ? new ByteTag((byte) (w.equals("true") ? 1 : 0)) : new StringTag(w);
        }
    }

    /**
     * Skips only spaces; the game's parser skips all whitespace, such as tabs and newlines.
     */
    private static void skip(StringReader r) {
        while (r.canRead() && r.peek() == ' ') r.skip();
    }

    private static boolean take(StringReader r, char c) {
        skip(r);
        if (r.canRead() && r.peek() == c) {
            r.skip();
            return true;
        }
        return false;
    }
}
