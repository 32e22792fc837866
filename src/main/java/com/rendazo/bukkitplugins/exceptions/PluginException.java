/*
 * Checked exception for setup failures, such as a command missing from plugin.yml.
 */
package com.rendazo.bukkitplugins.exceptions;

public class PluginException extends Exception {
    private static final long serialVersionUID = 1L;

    public PluginException(String message) {
        super(message);
    }
}
