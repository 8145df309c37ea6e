// Stand-in for Mojang's Brigadier StringReader: a cursor over the command line for argument parsers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public String getRemaining() { return string.substring(cursor); }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public char read() { return string.charAt(cursor++); }

    public void skip() { cursor++; }

    /** The characters up to the next space (a word may hold ':', '/', '~' and the like). */
    public String readUnquotedString() {
        // Brigadier ends an unquoted word at any character other than a letter, digit, '_', '-',
        // '.' or '+'; here only a space or the end of the input stops it.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Expected integer at position " + start + ": '" + s + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        try {
            if (s.matches("[-+]?[0-9]*\\.?[0-9]+")) return Double.parseDouble(s);
        } catch (NumberFormatException ignored) {
        }
        cursor = start;
        throw new CommandSyntaxException("Expected number at position " + start + ": '" + s + "'");
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        if (s.equals("true") || s.equals("false")) return s.equals("true");
        cursor = start;
        throw new CommandSyntaxException("Expected true or false at position " + start + ": '" + s + "'");
    }
}
