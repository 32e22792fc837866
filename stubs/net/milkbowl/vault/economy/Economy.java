package net.milkbowl.vault.economy;

/**
 * Stand-in for the economy service of the Vault plugin (not the real Vault API): pays players and
 * formats amounts. standin.StandInServer provides one in memory.
 */
public interface Economy {

    void depositPlayer(String playerName, double amount);

    String format(double amount);
}
