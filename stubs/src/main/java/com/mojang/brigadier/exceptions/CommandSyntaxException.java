// Stand-in (stubs/) for Brigadier's CommandSyntaxException: a command failed to parse or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, true, true);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, then (with input) the last 10 characters up to the error and "<--[HERE]". */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message.getString();
        int at = Math.min(input.length(), cursor);
        return message.getString() + " at position " + cursor + ": " + (at > 10 ? "..." : "")
                + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
