/*
 * Pays a fixed sum through the Economy service registered with the server. The constructor
 * resolves that service once and throws when none is registered; give, getDescription and
 * isNoReward then work from the stored economy and amount.
 */
package com.rendazo.bukkitplugins.quiz.rewards;

import com.rendazo.bukkitplugins.quiz.exceptions.QuizException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Pays an amount of money through the economy that the server provides.
 */
public class MoneyReward implements IReward {

    private Economy economy;
    private double money;

    /**
     * @throws QuizException when the server provides no economy
     */
    public MoneyReward(JavaPlugin plugin, double money) throws QuizException {
        // Resolved at construction, so a reward created before any economy is registered throws
        // instead of paying later.
        RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (provider == null) {
            throw new QuizException("Can't hook into economy plugin.");
        }
        this.economy = provider.getProvider();
        this.money = money;
    }

    public double getMoney() {
        return money;
    }

    @Override
    public void give(Player player) {
        // Deposits by player name, so the payment goes through the economy's account for that
        // name.
        economy.depositPlayer(player.getName(), money);
    }

    @Override
    public String getDescription() {
        // Formatting is left to the economy, so 50 shows as "50.00 coins" in the tests.
        return economy.format(money);
    }

    @Override
    public boolean isNoReward() {
        // Zero or a negative sum counts as no reward.
        return money <= 0;
    }

    @Override
    public String getType() {
        return "money";
    }
}
