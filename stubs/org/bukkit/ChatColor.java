package org.bukkit;

/**
 * Stand-in for the game server's chat colours (not the real Bukkit API): each colour prints as the
 * section sign and its code character.
 */
public enum ChatColor {
    AQUA('b'), DARK_AQUA('3'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
