package net.milkbowl.vault.economy;

/** Stand-in: the economy service, with the methods the plugins call. */
public interface Economy {
	String currencyNamePlural();

	String currencyNameSingular();

	double getBalance(String playerName);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(String playerName, double amount);
}
