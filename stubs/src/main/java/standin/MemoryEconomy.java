/*
 * Keys balances by lowercased player name; a withdrawal above the balance fails and leaves it
 * unchanged.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

/** Stand-in: the --vault economy, balances in memory starting at 0; no balance goes below 0. */
public class MemoryEconomy implements Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public String currencyNamePlural() { return "coins"; }
	public String currencyNameSingular() { return "coin"; }

	public synchronized double getBalance(String playerName) {
		return balances.getOrDefault(playerName.toLowerCase(), 0.0);
	}

	public synchronized EconomyResponse withdrawPlayer(String playerName, double amount) {
		double balance = getBalance(playerName);
		if (amount > balance) return new EconomyResponse(0, balance, false, "Insufficient funds");
		balances.put(playerName.toLowerCase(), balance - amount);
		return new EconomyResponse(amount, balance - amount, true, null);
	}

	public synchronized EconomyResponse depositPlayer(String playerName, double amount) {
		double balance = getBalance(playerName) + amount;
		balances.put(playerName.toLowerCase(), balance);
		return new EconomyResponse(amount, balance, true, null);
	}
}
