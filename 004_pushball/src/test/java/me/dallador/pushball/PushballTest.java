/*
 * Tests for the plugin's config, economy, limits, commands, movement and listener behaviour, using
 * a fresh folder for each test with Steve (op) and Alex (no permissions) online. start(vault)
 * stops any running host and loads the plugin again on the same folder, and startWith first writes
 * a config.yml, so tests can restart to check saved state or switch settings and the economy.
 * Balls are made by placing wool, having a player look at it and run the create command, and
 * pushballs is read as a list in creation order.
 */
package me.dallador.pushball;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class PushballTest {

	@TempDir
	File dir;
	Host host;
	Pushball pb;

	@BeforeEach
	void start() throws Exception {
		start(false);
	}

	/** (Re)starts the server, then Steve (op) and Alex (no permissions) join. */
	void start(boolean vault) throws Exception {
		if (host != null) host.stop();
		host = new Host(dir, vault, false);
		pb = (Pushball) host.load(new File("target/classes"));
		host.run("join Steve 0 64 0", "op Steve", "join Alex 0 64 30");
	}

	/** Writes config.yml and restarts with it. */
	void startWith(String config, boolean vault) throws Exception {
		Files.writeString(new File(dir, "plugins/Pushball/config.yml").toPath(), config);
		start(vault);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	String ball(String player, String name, int x, int y, int z) {
		return host.run("set " + x + " " + y + " " + z + " WOOL", "look " + player + " " + x + " " + y + " " + z, player + " /pb create " + name);
	}

	boolean wool(int x, int y, int z) {
		return host.run("get " + x + " " + y + " " + z).contains("WOOL");
	}

	@Test
	void enableReadsConfigAndRestoresBallsAndPlayers() throws Exception {
		assertTrue(new File(dir, "plugins/Pushball/config.yml").exists());
		// Defaults with no config: a speed of 5 and no global ball limit.
		assertEquals(5, pb.SPEED);
		assertEquals(Integer.MAX_VALUE, pb.MAX_PUSHBALLS);
		ball("Steve", "red", 5, 64, 5);
		start(false);
		assertEquals("red", pb.pushballs.get(0).name);
		// Steve's player record, with one ball made, is restored after the restart along with the
		// ball.
		assertEquals(1, pb.getPushballPlayer("Steve").pushballsMade);
		// Pushing a ball prints nothing; the ball still moves from x 5 to x 6.
		assertTrue(host.run("move Steve 4 64 5", "tick 5").isEmpty());
		assertTrue(wool(6, 64, 5));
	}

	@Test
	void economyOnlyWithVault() throws Exception {
		String config = "use_economy: true\npushball_create_price: 10\npushball_delete_refund: 4\nticks_per_update: 0\nmax_pushballs: 2\nmax_pushballs_per_player: 1\n";
		startWith(config, false);
		// Without Vault the economy stays off even though the config asks for it, and the ball
		// price reads 0.
		assertTrue(host.server.printedSince(0).contains("[Minecraft] Could not load vault economy"));
		assertFalse(Pushball.usingEconomy);
		assertEquals(0, pb.ballPrice);
		startWith(config, true);
		assertTrue(Pushball.usingEconomy);
		// Even with ticks_per_update set to 0 in config, SPEED reads 5.
		assertEquals(5, pb.SPEED);
		assertEquals(2, pb.MAX_PUSHBALLS);
		assertEquals("[Steve] _____.oO Pushball Prices Oo._____\n[Steve] Create Ball Price: 10\n[Steve] Refund from Ball: 4", host.run("Steve /pb prices"));
	}

	@Test
	void createChargesAndRefundsUnlessBypassed() throws Exception {
		startWith("use_economy: true\npushball_create_price: 10\npushball_delete_refund: 4\n", true);
		host.run("perm Alex pushball.create", "perm Alex pushball.delete.own");
		assertEquals("[Alex] You do not have enough coins to make a pushball", ball("Alex", "a", 5, 64, 5));
		// 25 minus the 10 charge leaves 15, and the refund of 4 on delete gives 19.
		host.run("money Alex 25");
		assertEquals("[Alex] You have been charged 10coins to make a pushball\n[Alex] The Pushball a has been created!", ball("Alex", "a", 5, 64, 5));
		assertEquals("[Alex] That is already a pushball!", host.run("Alex /pb create b"));
		assertEquals("[Alex] you were refunded 4coins because the pushball you made was destroyed\n[Alex] The Pushball a has been deleted",
				host.run("Alex /pb delete a"));
		assertEquals("[economy] Alex has 19.0 coins", host.run("balance Alex"));
		assertEquals("[Steve] The Pushball s has been created!", ball("Steve", "s", 9, 64, 9));
		// Steve is op: he is not charged to create, and his balance is still 0 after deleting, so
		// he receives no refund.
		assertEquals("[economy] Steve has 0.0 coins", host.run("Steve /pb delete s", "balance Steve").split("\n")[1]);
	}

	@Test
	void createChecksInOrder() throws Exception {
		// At most three balls in all and two per player.
		startWith("max_pushballs: 3\nmax_pushballs_per_player: 2\n", false);
		assertEquals("[Steve] Pushballs have to be solid blocks", host.run("look Steve 0 100 300", "Steve /pb create x"));
		// A torch does not count as a solid block.
		assertEquals("[Steve] Pushballs have to be solid blocks", host.run("set 5 65 5 TORCH", "look Steve 5 65 5", "Steve /pb create x"));
		ball("Steve", "x", 5, 64, 5);
		assertEquals("[Steve] Pushballs cannot be liquid", host.run("set 7 64 7 WATER", "look Steve 7 64 7", "Steve /pb create y"));
		assertEquals("[Steve] Pushballs cannot be sand or gravel", host.run("set 7 64 7 GRAVEL", "Steve /pb create y"));
		// Looking at an existing ball is refused before the name is checked.
		assertEquals("[Steve] That is already a pushball!", host.run("look Steve 5 64 5", "Steve /pb create y"));
		// X clashes with the existing x, so names are compared without case.
		assertEquals("[Steve] A pushball called X has already been created", ball("Steve", "X", 9, 64, 9));
		assertEquals("[Steve] The Pushball y has been created!", ball("Steve", "y", 11, 64, 11));
		// Steve has made two, his per-player limit.
		assertEquals("[Steve] Pushball Limit Reached", ball("Steve", "z", 13, 64, 13));
		host.run("perm Alex pushball.create");
		assertEquals("[Alex] The Pushball a has been created!", ball("Alex", "a", 15, 64, 15));
		// Alex has made only one, but three balls now exist, which is the global limit.
		assertEquals("[Alex] Pushball Limit Reached", ball("Alex", "b", 17, 64, 17));
		assertEquals("[Alex] /pb create <name>", host.run("Alex /pb create"));
		assertEquals("[console] You must be a player to create a pushball", host.run("/pb create q"));
		// Refused attempts do not count: Steve's total stays at 2.
		assertEquals(2, pb.getPushballPlayer("Steve").pushballsMade);
	}

	@Test
	void infoHelpListNamePrices() {
		ball("Steve", "red", 5, 64, 5);
		assertTrue(host.run("/pb").endsWith("[console] Use the command /pb help to display help"));
		assertTrue(host.run("Steve /pb help").contains("[Steve] /pb info [name]- displays the info of the named player"));
		assertEquals("[Steve] Pushballs: red, ", host.run("Steve /pb list"));
		assertEquals("[Steve] That pushball is called red", host.run("Steve /pb name"));
		assertEquals("[Steve] That is not a pushball", host.run("look Steve 0 63 0", "Steve /pb name"));
		assertTrue(host.run("/pb prices").endsWith("[console] Refund from Ball: 0"));
		assertEquals("[Steve] _____.oO Your Pushball Info Oo._____\n[Steve] You have made 1 Pushballs", host.run("Steve /pb info"));
		assertEquals("[console] _____.oO Alex's Pushball Info Oo._____\n[console] Alex has made 0 Pushballs", host.run("/pb info Alex"));
		assertEquals("[console] There is no player Nobody", host.run("/pb info Nobody"));
		assertEquals("[Alex] you do not have permission to view another players info", host.run("Alex /pb info Steve"));
		// Without permission, Alex's request for his own info prints nothing.
		assertEquals("", host.run("Alex /pb info"));
		assertEquals("[Alex] You need permissions node pushball.list to use this command", host.run("Alex /pb list"));
	}

	@Test
	void deleteDeleteNameAndDeleteAll() {
		ball("Steve", "red", 5, 64, 5);
		ball("Steve", "blue", 9, 64, 9);
		ball("Steve", "green", 12, 64, 12);
		host.run("perm Alex pushball.delete.own");
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("Alex /pb delete red"));
		assertEquals("[Alex] You need permissions node pushball.delete.all to use this command", host.run("Alex /pb deleteAll"));
		assertTrue(host.run("look Steve 9 64 9", "Steve /pb delete").endsWith("[Steve] The Pushball blue has been deleted"));
		assertTrue(host.run("/pb delete red").endsWith("[console] The Pushball red has been deleted"));
		assertEquals("[Steve] That not a a pushball!", host.run("look Steve 0 63 3", "Steve /pb delete"));
		assertTrue(host.run("Steve /pb deleteAll").endsWith("[broadcast] Steve has deleted All Pushballs"));
		assertTrue(pb.pushballs.isEmpty());
		assertFalse(wool(12, 64, 12));
	}

	@Test
	void deleteOwnLookedAtNamesTheBall() {
		host.run("perm Alex pushball.create", "perm Alex pushball.delete.own");
		ball("Alex", "mine", 5, 64, 5);
		assertTrue(host.run("Alex /pb delete").endsWith("[Alex] The Pushball mine has been deleted"));
	}

	@Test
	void gravityComesFirstThenPushesClimbsAndWalls() {
		ball("Steve", "a", 5, 66, 5);
		// Gravity runs before pushing: Steve is beside the ball, but it first drops to y 65.
		host.run("move Steve 4 66 5", "tick 5");
		assertTrue(wool(5, 65, 5));
		host.run("tick 5", "move Steve 4 64 5", "tick 5");
		assertTrue(wool(6, 64, 5));
		host.run("set 7 64 5 STONE", "move Steve 5 64 5", "tick 5");
		// Pushed east from x 5, the ball climbs the stone at x 7 to y 65.
		assertTrue(wool(7, 65, 5));
		ball("Steve", "w", 20, 64, 20);
		host.run("set 21 64 20 STONE", "set 21 65 20 STONE", "tick 5");
		// A two-high wall makes ball w back off to x 19 with nobody pushing.
		assertTrue(wool(19, 64, 20));
		ball("Steve", "h", 30, 64, 30);
		// A hole opened beside ball h makes it roll down into 29 63 30.
		host.run("set 29 63 30 AIR", "tick 5");
		assertTrue(wool(29, 63, 30));
	}

	@Test
	void dropsBesideABallStayAndPistonsAndBreaksFollowIt() {
		ball("Steve", "red", 5, 64, 5);
		// Stone broken on either side of a ball drops as an item in the normal way.
		assertTrue(host.run("set 4 64 5 STONE", "break Steve 4 64 5").contains("[item] STONE"));
		assertTrue(host.run("set 6 64 5 STONE", "break Steve 6 64 5").contains("[item] STONE"));
		host.run("set 5 64 6 STONE", "piston 5 64 5 south", "tick 5");
		assertEquals(6, pb.pushballs.get(0).z);
		assertTrue(wool(5, 64, 6));
		host.run("perm Alex pushball.delete.own");
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("break Alex 5 64 6").split("\n")[0]);
		assertTrue(wool(5, 64, 6));
		host.run("join Bob");
		assertEquals("[Bob] You do not have permission to destroy pushballs", host.run("break Bob 5 64 6").split("\n")[0]);
		// A break with no player is undone, and the ball is back after a tick.
		host.run("break 5 64 6", "tick 5");
		assertTrue(wool(5, 64, 6));
		assertTrue(host.run("break Steve 5 64 6").contains("[broadcast] The Pushball red has been destroyed"));
		assertTrue(pb.pushballs.isEmpty());
	}

	@Test
	void joinMakesARecordAndFreesRidersQuitDropsTheLocation() {
		ball("Steve", "red", 5, 64, 5);
		// The rider is set to the name of a player who is not online; a joining player's move
		// clears it to an empty string.
		pb.pushballs.get(0).rider = "Gone";
		host.run("join Carl", "move Carl 1 64 1");
		assertEquals("", pb.pushballs.get(0).rider);
		// Joining creates a player record that starts with zero balls made.
		assertEquals("[console] Carl has made 0 Pushballs", host.run("/pb info Carl").split("\n")[1]);
		assertTrue(pb.playerLocations.containsKey("Carl"));
		host.run("quit Carl");
		// Carl's stored location is removed when he quits.
		assertFalse(pb.playerLocations.containsKey("Carl"));
	}
}
