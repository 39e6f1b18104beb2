package net.milkbowl.vault.economy;

/** Stand-in: how a transaction went. */
public class EconomyResponse {
	public final double amount, balance;
	public final String errorMessage;
	private final boolean success;

	/**
	 * Takes a boolean for success where Vault takes a ResponseType.
	 */
	public EconomyResponse(double amount, double balance, boolean success, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.success = success;
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return success;
	}
}
