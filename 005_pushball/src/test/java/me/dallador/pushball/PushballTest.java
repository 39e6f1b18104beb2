/*
 * Runs the plugin end to end through a scripted host. Each test gets a fresh server in a temporary
 * folder, loads the compiled plugin and lets two players join. Tests then issue text commands and
 * compare the printed lines, plugin fields or world blocks that result. A test that needs other
 * settings writes config.yml and restarts; @AfterEach stops whichever host is current.
 */
package me.dallador.pushball;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class PushballTest {

	/**
	 * The server folder for one test; start(vault) reuses it, so config and saved balls outlive a
	 * restart within the same test, as the restart at the end of the mount test relies on.
	 */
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
		// The first call finds no host; later calls stop the old one before replacing it, so only
		// one server runs.
		if (host != null) host.stop();
		// With vault false the plugin logs that it could not load the economy, as the first test
		// checks; true makes an economy available.
		host = new Host(dir, vault, false);
		// The path is relative to the working directory, so the tests need the plugin already
		// compiled and must run from the module folder.
		pb = (Pushball) host.load(new File("target/classes"));
		// Steve is op at the origin; Alex, 30 blocks away and without permissions, serves as the
		// refused or pushing player.
		host.run("join Steve 0 64 0", "op Steve", "join Alex 0 64 30");
	}

	/** Writes config.yml and restarts with it. */
	void startWith(String config, boolean vault) throws Exception {
		// Overwrites the config.yml the plugin wrote on its first start, which also means the
		// folder already exists.
		Files.writeString(new File(dir, "plugins/Pushball/config.yml").toPath(), config);
		start(vault);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/**
	 * Puts wool at the spot, aims the player at it and creates the ball, returning all printed
	 * output of the three steps.
	 */
	String ball(String player, String name, int x, int y, int z) {
		return host.run("set " + x + " " + y + " " + z + " WOOL", "look " + player + " " + x + " " + y + " " + z, player + " /pb create " + name);
	}

	boolean wool(int x, int y, int z) {
		return host.run("get " + x + " " + y + " " + z).contains("WOOL");
	}

	Player player(String name) {
		return host.server.getPlayer(name);
	}

	/** The metadata packets sent to each of the named players for rider's flag. */
	String packets(String rider, int flag, String... to) {
		StringBuilder out = new StringBuilder();
		for (String name : to) {
			out.append("\n[packet] to ").append(name).append(": Packet40EntityMetadata entity ")
					.append(player(rider).getEntityId()).append(" {0=").append(flag).append("}");
		}
		return out.toString();
	}

	@Test
	void enableReadsConfigEconomyAndSavedBalls() throws Exception {
		assertTrue(new File(dir, "plugins/Pushball/config.yml").exists());
		assertTrue(host.server.printedSince(0).contains("[Minecraft] Could not load vault economy"));
		ball("Steve", "red", 5, 64, 5);
		// ticks_per_update is read into SPEED; max_pushballs_per_player is left out, so it stays
		// at Integer.MAX_VALUE; "red" comes back from the save made before the restart.
		startWith("use_economy: true\npushball_create_price: 3\npushball_delete_refund: 2\nticks_per_update: 2\nmax_pushballs: 4\n", true);
		assertTrue(Pushball.usingEconomy);
		assertEquals(3, pb.ballPrice);
		assertEquals(2, pb.SPEED);
		assertEquals(4, pb.MAX_PUSHBALLS);
		assertEquals(Integer.MAX_VALUE, pb.MAX_PUSHBALLS_PER_PLAYER);
		assertEquals("red", pb.pushballs.get(0).name);
		assertEquals("[Steve] _____.oO Pushball Prices Oo._____\n[Steve] Create Ball Price: 3\n[Steve] Refund from Ball: 2", host.run("Steve /pb prices"));
	}

	@Test
	void infoHelpListAndName() {
		ball("Steve", "red", 5, 64, 5);
		assertTrue(host.run("/pb").contains("[console] Version: V5.0"));
		assertTrue(host.run("Steve /pb help").endsWith("[Steve] /pb prices - displays prices of creating a pushball"));
		assertEquals("[Steve] Pushballs: red, ", host.run("Steve /pb list"));
		assertEquals("[Steve] That pushball is called red", host.run("Steve /pb name"));
		assertEquals("[Steve] That is not a pushball", host.run("look Steve 0 63 0", "Steve /pb name"));
		assertEquals("[console] You must be a player to get the name of a pushball", host.run("/pb name"));
		assertEquals("[Alex] You need permissions node pushball.help to use this command", host.run("Alex /pb help"));
	}

	@Test
	void createChecksChargeBlockLimitsAndName() throws Exception {
		// Price 10, at most 3 balls in all and 1 per player. Alex has no coins yet, so the first
		// create is refused.
		startWith("use_economy: true\npushball_create_price: 10\nmax_pushballs: 3\nmax_pushballs_per_player: 1\n", true);
		host.run("perm Alex pushball.create", "money Steve 100");
		assertEquals("[Alex] You do not have enough coins to make a pushball", ball("Alex", "a", 5, 64, 5));
		assertEquals("[Steve] The block you are looking at is too far away", host.run("look Steve 0 100 300", "Steve /pb create t"));
		assertEquals("[Steve] Pushballs have to be solid blocks", host.run("set 7 64 7 TORCH", "look Steve 7 64 7", "Steve /pb create t"));
		assertTrue(host.run("set 7 64 7 WATER", "Steve /pb create t").endsWith("[Steve] Pushballs have to be solid blocks"));
		assertTrue(host.run("set 7 64 7 SAND", "Steve /pb create t").endsWith("[Steve] Pushballs cannot be sand or gravel"));
		assertTrue(ball("Steve", "s", 9, 64, 9).endsWith("[Steve] The Pushball s has been created!"));
		assertTrue(host.run("Steve /pb create s2").endsWith("[Steve] That is already a pushball!"));
		// Steve's one ball already fills his per-player limit.
		assertTrue(ball("Steve", "s2", 11, 64, 11).endsWith("[Steve] Pushball Limit Reached"));
		host.run("money Alex 30");
		// "S" clashes with Steve's "s", so names are compared ignoring case.
		assertTrue(ball("Alex", "S", 13, 64, 13).endsWith("[Alex] A pushball called S has already been created"));
		assertTrue(ball("Alex", "a", 13, 64, 13).endsWith("created!"));
		host.run("join Bob", "perm Bob pushball.create", "money Bob 30");
		host.server.getPlayer("Bob").setOp(true);
		ball("Bob", "b", 15, 64, 15);
		// Bob's ball b is the third one, filling max_pushballs of 3, so c is refused.
		assertTrue(ball("Bob", "c", 17, 64, 17).endsWith("[Bob] Pushball Limit Reached"));
		// Of Steve's 100, only the one successful create cost 10; refused attempts charged
		// nothing.
		assertEquals("[economy] Steve has 90.0 coins", host.run("balance Steve"));
	}

	@Test
	void deletesRefundTheCreatorAndWorkForUnriddenBalls() throws Exception {
		startWith("use_economy: true\npushball_delete_refund: 4\n", true);
		host.run("perm Alex pushball.create", "perm Alex pushball.delete.own");
		ball("Alex", "a", 5, 64, 5);
		ball("Steve", "s", 9, 64, 9);
		ball("Steve", "t", 11, 64, 11);
		ball("Steve", "u", 13, 64, 13);
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("Alex /pb delete s"));
		// Aiming at Alex's own ball and deleting without a name refunds him, drops the wool and
		// removes it.
		assertEquals("[Alex] you were refunded 4coins because the pushball you made was destroyed\n[item] WOOL dropped at 5.5 64.5 5.5\n[Alex] The Pushball a has been deleted",
				host.run("look Alex 5 64 5", "Alex /pb delete"));
		assertTrue(host.run("/pb delete s").endsWith("[console] The Pushball s has been deleted"));
		assertTrue(host.run("look Steve 11 64 11", "Steve /pb delete").endsWith("[Steve] The Pushball t has been deleted"));
		assertTrue(host.run("Steve /pb deleteAll").endsWith("[broadcast] Steve has deleted All Pushballs"));
		assertTrue(pb.pushballs.isEmpty());
		// The 12 coins are three refunds of 4 for s, t and u, paid to Steve as creator whether the
		// console, Steve or deleteAll removed them.
		assertEquals("[economy] Steve has 12.0 coins", host.run("balance Steve"));
		assertEquals("[Alex] You need permissions node pushball.delete.all to use this command", host.run("Alex /pb deleteAll"));
	}

	@Test
	void rightClickMountsAndDismounts() throws Exception {
		ball("Steve", "red", 5, 64, 5);
		ball("Steve", "blue", 9, 64, 9);
		// Mounting seats Steve at the block centre, makes him fly and sends the flag packet to
		// each online player.
		assertEquals("[Steve] You have mounted the pushball red" + packets("Steve", 4, "Steve", "Alex"), host.run("click Steve right 5 64 5"));
		assertTrue(player("Steve").isFlying());
		assertEquals("5.5 64.5 5.5", player("Steve").getLocation().toString());
		assertEquals("[Steve] You are already riding a pushball", host.run("click Steve right 9 64 9"));
		assertEquals("[Alex] Someone is already riding that pushball", host.run("click Alex right 5 64 5"));
		host.run("move Steve 9 64 9");
		// The move is undone; the rider stays on the ball.
		assertEquals("5.5 64.5 5.5", player("Steve").getLocation().toString());
		PlayerToggleSprintEvent sprint = new PlayerToggleSprintEvent(player("Steve"));
		host.server.getPluginManager().callEvent(sprint);
		assertTrue(sprint.isCancelled());
		// A player joining later is sent the rider's packet.
		assertEquals(packets("Steve", 4, "Bob").substring(1), host.run("join Bob"));
		assertEquals("[Steve] You have dis-mounted the pushball red" + packets("Steve", 0, "Steve", "Alex", "Bob"), host.run("click Steve right 5 64 5"));
		assertFalse(player("Steve").isFlying());
		host.run("click Alex right 5 64 5");
		// Quitting while riding sends flag 0 to the remaining players and clears the ball's rider
		// to an empty string.
		assertEquals(packets("Alex", 0, "Steve", "Alex", "Bob").substring(1), host.run("quit Alex"));
		assertEquals("", pb.pushballs.get(0).rider);
		host.run("click Steve right 5 64 5");
		start(false);
		// Steve's ride survives the restart, so the second ball is refused.
		assertEquals("[Steve] You are already riding a pushball", host.run("click Steve right 9 64 9"));
	}

	@Test
	void ballsMoveByTheRulesAndReseatTheirRider() {
		ball("Steve", "red", 5, 64, 5);
		// Alex standing west of the ball pushes it one block east within 5 ticks, and the rider
		// moves with it.
		host.run("click Steve right 5 64 5", "move Alex 4 64 5", "tick 5");
		assertTrue(wool(6, 64, 5));
		assertEquals("6.5 64.5 5.5", player("Steve").getLocation().toString());
		host.run("set 7 64 5 STONE", "move Alex 5 64 5", "tick 5");
		// A stone block in the way makes the ball climb onto it.
		assertTrue(wool(7, 65, 5));
		ball("Steve", "f", 20, 66, 20);
		host.run("tick 5");
		// A ball created in the air falls one block in 5 ticks.
		assertTrue(wool(20, 65, 20));
		ball("Steve", "w", 30, 64, 30);
		host.run("set 31 64 30 STONE", "set 31 65 30 STONE", "tick 5");
		// With a two-high wall on its east side, w ends one block west.
		assertTrue(wool(29, 64, 30));
		ball("Steve", "s", 40, 64, 40);
		host.run("set 39 63 40 WATER", "set 39 64 40 WATER", "tick 5");
		// Water in front and below lets the ball move down into it.
		assertTrue(wool(39, 63, 40));
	}

	@Test
	void pistonsAndBreaksFollowTheBall() throws Exception {
		startWith("use_economy: true\npushball_delete_refund: 5\n", true);
		ball("Steve", "red", 5, 64, 5);
		// A piston pushing the block east moves the ball's stored x along.
		host.run("set 6 64 5 STONE", "piston 5 64 5 east");
		assertEquals(6, pb.pushballs.get(0).x);
		host.run("perm Alex pushball.delete.own");
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("break Alex 6 64 5").split("\n")[0]);
		assertTrue(wool(6, 64, 5));
		host.run("join Bob");
		assertEquals("[Bob] You do not have permission to destroy pushballs", host.run("break Bob 6 64 5").split("\n")[0]);
		// A break with no player named, then ticks, leaves the ball recorded.
		host.run("break 6 64 5", "tick 5");
		assertEquals(1, pb.pushballs.size());
		assertTrue(host.run("break Steve 6 64 5").contains("[broadcast] The Pushball red has been destroyed"));
		assertTrue(pb.pushballs.isEmpty());
		// Only Steve's own break destroys it and refunds the 5 to him as creator.
		assertEquals("[economy] Steve has 5.0 coins", host.run("balance Steve"));
	}
}
