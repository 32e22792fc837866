/*
 * Wraps the argument array that a matched command receives and reads single entries as text or
 * whole numbers, or the tail as one message. Every read goes through getString, so an index
 * outside the array surfaces as an ArgumentIndexException rather than an array error.
 */
package com.rendazo.bukkitplugins;

import com.rendazo.bukkitplugins.exceptions.ArgumentFormatException;
import com.rendazo.bukkitplugins.exceptions.ArgumentIndexException;

import java.util.Arrays;

/**
 * Reads the arguments of a command by index.
 */
public class BukkitPluginCommandArguments {

    private String[] arguments;

    public BukkitPluginCommandArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public String[] getArguments() {
        return arguments;
    }

    public String getString(int index) throws ArgumentIndexException {
        if (index < 0 || index >= arguments.length) {
            throw new ArgumentIndexException("No argument at index " + index);
        }
        return arguments[index];
    }

    public int getInt(int index) throws ArgumentIndexException, ArgumentFormatException {
        String argument = getString(index);
        try {
            // parseInt rejects decimals, blanks and values beyond int range such as 3000000000,
            // and each of these is reported as a format error that names the argument.
            return Integer.parseInt(argument);
        } catch (NumberFormatException e) {
            throw new ArgumentFormatException("Argument '" + argument + "' is not a whole number");
        }
    }

    /**
     * The arguments from index on, joined by spaces.
     */
    public String getMessage(int index) throws ArgumentIndexException {
        // Called only for its bounds check: with arguments [a, b], index 2 throws here instead of
        // copyOfRange returning an empty tail.
        getString(index);
        return String.join(" ", Arrays.copyOfRange(arguments, index, arguments.length));
    }
}
