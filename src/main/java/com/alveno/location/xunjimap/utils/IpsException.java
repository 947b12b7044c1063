/*
 * Checked exception carrying a message ready to display.
 */
package com.alveno.location.xunjimap.utils;

/**
 * An error to show to the user. getMessage() is the cause's own message (not its class name), or
 * the cause's class name when it has none.
 */
public class IpsException extends Exception {

    public IpsException(String message) {
        super(message);
    }

    public IpsException(Throwable cause) {
        // getSimpleName keeps a cause without a message, such as a bare NullPointerException, from
        // showing as null.
        super(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName(), cause);
    }
}
