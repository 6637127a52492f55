// Stand-in for brigadier's StringReader (com.mojang.brigadier.StringReader): a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike brigadier's reader, this one cannot read quoted strings, booleans, longs or floats.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public StringReader(StringReader other) { this.string = other.string; this.cursor = other.cursor; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String number = readNumber("Expected integer");
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw invalid("Invalid integer '" + number + "'", number);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String number = readNumber("Expected double");
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw invalid("Invalid double '" + number + "'", number);
        }
    }

    private String readNumber(String expected) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) skip();
        if (start == cursor) throw new CommandSyntaxException(() -> expected, string, cursor);
        return string.substring(start, cursor);
    }

    private CommandSyntaxException invalid(String message, String number) {
        cursor -= number.length();
        return new CommandSyntaxException(() -> message, string, cursor);
    }
}
