/*
 * Checked exception for a read at an index outside the arguments a command was given.
 */
package com.rendazo.bukkitplugins.exceptions;

public class ArgumentIndexException extends Exception {
    private static final long serialVersionUID = 1L;

    public ArgumentIndexException(String message) {
        super(message);
    }
}
