/* Stand-in for an economy plugin behind Vault (TokenShop's stand-in host): balances kept in
 * memory; a withdrawal beyond the balance fails. */
package org.bukkit.craftbukkit;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

public class MemoryEconomy implements Economy {

    private final Map<String, Double> balances = new HashMap<String, Double>();

    @Override
    public double getBalance(String playerName) {
        Double balance = balances.get(playerName.toLowerCase());
        return balance == null ? 0 : balance;
    }

    @Override
    public EconomyResponse depositPlayer(String playerName, double amount) {
        if (amount < 0) {
            return new EconomyResponse(0, getBalance(playerName), ResponseType.FAILURE, "Cannot deposit negative funds");
        }
        balances.put(playerName.toLowerCase(), getBalance(playerName) + amount);
        return new EconomyResponse(amount, getBalance(playerName), ResponseType.SUCCESS, null);
    }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        double balance = getBalance(playerName);
        if (amount < 0 || balance < amount) {
            return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
        }
        balances.put(playerName.toLowerCase(), balance - amount);
        return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
    }

    @Override
    public String currencyNamePlural() {
        return "Dollars";
    }
}
