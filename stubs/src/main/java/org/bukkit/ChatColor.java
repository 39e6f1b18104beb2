package org.bukkit;

/** Stand-in: the chat colours the plugins use, as section-sign codes that the host strips when it prints. */
public enum ChatColor {
	BLUE('9'), GREEN('a'), RED('c'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String stripColor(String text) {
		return text.replaceAll("\u00a7.", "");
	}
}
