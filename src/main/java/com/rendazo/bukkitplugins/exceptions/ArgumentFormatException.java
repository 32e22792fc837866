/*
 * Checked exception for an argument that cannot be read as the requested type, as in getInt.
 */
package com.rendazo.bukkitplugins.exceptions;

public class ArgumentFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    public ArgumentFormatException(String message) {
        super(message);
    }
}
