/*
 * Tests for the plugin's balls: creating, listing, deleting by name or by looking, breaking with
 * permission checks, movement on ticks, and saving across a restart. Each test gets a new host in
 * a fresh folder with Steve (op) and Alex (no permissions) online, and builds balls by placing
 * wool and having Steve look at it and run the create command. In this version pushballs is a list
 * indexed by creation order, and two balls may share a name.
 */
package me.dallador.pushball;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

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
		host = new Host(dir, false, false);
		pb = (Pushball) host.load(new File("target/classes"));
		host.run("join Steve 0 64 0", "op Steve", "join Alex 0 64 30");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/** Steve makes a wool ball at x y z. */
	String ball(String name, int x, int y, int z) {
		return host.run("set " + x + " " + y + " " + z + " WOOL", "look Steve " + x + " " + y + " " + z, "Steve /pb create " + name);
	}

	boolean wool(int x, int y, int z) {
		return host.run("get " + x + " " + y + " " + z).contains("WOOL");
	}

	@Test
	void enableLoadsWhatDisableSaved() throws Exception {
		ball("red", 5, 64, 5);
		ball("blue", 9, 64, 9);
		// A second host on the same folder shows that the balls saved on disable are loaded on
		// enable.
		host.stop();
		host = new Host(dir, false, false);
		pb = (Pushball) host.load(new File("target/classes"));
		assertTrue(host.server.printedSince(0).contains("[Pushball] Loaded 2 Pushballs"));
		assertEquals("red", pb.pushballs.get(0).name);
		assertEquals("Steve", pb.pushballs.get(1).creator);
		// Steve must join again on the new host before his walking beside the restored ball can
		// push it from x 5 to x 6.
		host.run("join Steve 0 64 0", "move Steve 4 64 5", "tick 5");
		assertTrue(wool(6, 64, 5));
	}

	@Test
	void infoHelpAndList() {
		// A bare /pb from the console prints information that includes the version line.
		assertTrue(host.run("/pb").contains("[console] Version: V2.0"));
		assertTrue(host.run("Steve /pb help").contains("[Steve] /pb deleteAll - deletes all pushballs"));
		ball("red", 5, 64, 5);
		ball("blue", 9, 64, 9);
		assertEquals("[Steve] Pushballs: red, blue, ", host.run("Steve /pb list"));
		assertEquals("[Alex] You need permissions node pushball.list to use this command", host.run("Alex /pb list"));
		assertEquals("[Alex] You need permissions node pushball.help to use this command", host.run("Alex /pb help"));
	}

	@Test
	void createChecksPermissionArgumentsAndBall() {
		assertEquals("[Steve] The Pushball red has been created!", ball("red", 5, 64, 5));
		assertEquals("[Steve] That is already a pushball!", host.run("Steve /pb create other"));
		assertEquals("[Steve] /pb create <name>", host.run("Steve /pb create"));
		assertEquals("[Alex] You need permissions node pushball.create to use this command", host.run("Alex /pb create x"));
		Ball b = pb.pushballs.get(0);
		assertEquals(35, b.id);
		assertEquals(5, b.x);
		assertEquals(1, pb.pushballs.size());
	}

	@Test
	void deleteWithDeleteAll() {
		ball("red", 5, 64, 5);
		ball("blue", 9, 64, 9);
		// A second ball is also named blue; creating it is not refused.
		ball("blue", 14, 64, 14);
		ball("green", 12, 64, 12);
		// Deleting by looking removes every ball named blue: the one at 14 64 14 first, then the
		// one looked at, each dropping its wool.
		assertEquals("[item] WOOL dropped at 14.5 64.5 14.5\n[Steve] The Pushball blue has been deleted\n[item] WOOL dropped at 9.5 64.5 9.5\n[Steve] The Pushball blue has been deleted", host.run("look Steve 9 64 9", "Steve /pb delete"));
		assertEquals("[item] WOOL dropped at 5.5 64.5 5.5\n[console] The Pushball red has been deleted", host.run("/pb delete red"));
		// The looked-at ground block is not a ball.
		assertEquals("[Steve] That not a a pushball!", host.run("look Steve 0 63 3", "Steve /pb delete"));
		// The console cannot delete by looking, so a name is needed.
		assertEquals("[console] Sorry, you have to be a player to run that command", host.run("/pb delete"));
		assertEquals(1, pb.pushballs.size());
	}

	@Test
	void deleteWithDeleteOwnNeedsTheCreator() {
		host.run("perm Alex pushball.delete.own", "perm Alex pushball.create");
		ball("steves", 5, 64, 5);
		// Alex creates two balls, both named alexs.
		host.run("set 9 64 9 WOOL", "look Alex 9 64 9", "Alex /pb create alexs", "set 14 64 14 WOOL", "look Alex 14 64 14", "Alex /pb create alexs");
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("Alex /pb delete steves"));
		assertEquals("[Alex] The Pushball nope Does not Exist", host.run("Alex /pb delete nope"));
		// Looking at Steve's ball, Alex's delete prints nothing and removes nothing; all three
		// balls remain.
		assertEquals("", host.run("look Alex 5 64 5", "Alex /pb delete"));
		assertEquals(3, pb.pushballs.size());
		// Deleting alexs by looking also removes the other alexs at 14 64 14.
		assertTrue(host.run("look Alex 9 64 9", "Alex /pb delete").endsWith("[Alex] The Pushball alexs has been deleted"));
		assertFalse(wool(14, 64, 14));
		// Rejoining clears Steve's op, so he now lacks the single-delete node.
		assertEquals("[Steve] You need permissions node pushball.delete.single to use this command", host.run("quit Steve", "join Steve", "Steve /pb delete x"));
		assertEquals(1, pb.pushballs.size());
	}

	@Test
	void deleteAllBreaksEveryBall() {
		ball("red", 5, 64, 5);
		ball("blue", 9, 64, 9);
		assertEquals("[Alex] You need permissions node pushball.delete.all to use this command", host.run("Alex /pb deleteAll"));
		assertTrue(host.run("Steve /pb deleteAll").endsWith("[broadcast] Steve has deleted All Pushballs"));
		assertTrue(pb.pushballs.isEmpty());
		assertFalse(wool(5, 64, 5) || wool(9, 64, 9));
	}

	@Test
	void pushedBallsMoveAwayAndClimbAStep() {
		ball("a", 5, 64, 5);
		ball("b", 20, 64, 20);
		// Ball b is pushed toward stone at x 21 and climbs onto it to y 65.
		host.run("set 21 64 20 STONE", "move Steve 4 64 5", "move Alex 19 64 20", "tick 5");
		assertTrue(wool(6, 64, 5));
		assertTrue(wool(21, 65, 20));
		assertEquals(65, pb.pushballs.get(1).y);
		ball("c", 40, 64, 40);
		// Pushed north from z 41, ball c moves into the water block at z 39.
		host.run("set 40 64 39 WATER", "move Steve 40 64 41", "tick 5");
		assertTrue(wool(40, 64, 39));
		ball("d", 60, 64, 60);
		// Steve at z 59 pushes ball d south to z 61.
		host.run("move Steve 60 64 59", "tick 5");
		assertTrue(wool(60, 64, 61));
	}

	@Test
	void ballsFallThenSlideDownDiagonallyAwayFromPlayers() {
		ball("a", 5, 66, 5);
		// Ten ticks let the ball fall two blocks, from 66 to 64.
		host.run("tick 10");
		assertTrue(wool(5, 64, 5));
		// Holes on both sides: with Alex standing in the west hole, the ball drops into the east
		// one at x 6.
		host.run("set 4 63 5 AIR", "set 6 63 5 AIR", "move Alex 4 63 5", "tick 5");
		assertTrue(wool(6, 63, 5));
		assertEquals(6, pb.pushballs.get(0).x);
	}

	@Test
	void aBallBacksOffATwoHighWall() {
		ball("a", 5, 64, 5);
		// A two-high wall at x 6 makes ball a back off to x 4.
		host.run("set 6 64 5 STONE", "set 6 65 5 STONE", "tick 5");
		assertTrue(wool(4, 64, 5));
		ball("b", 9, 64, 9);
		// A single block beside ball b, with nobody pushing, leaves it where it is.
		host.run("set 10 64 9 STONE", "tick 5");
		assertTrue(wool(9, 64, 9));
	}

	@Test
	void aPistonCarriesTheBall() {
		ball("a", 5, 64, 5);
		// The piston pushes the ball east, and the tracked x follows to 6.
		host.run("set 6 64 5 STONE", "piston 5 64 5 east", "tick 5");
		assertEquals(6, pb.pushballs.get(0).x);
		assertTrue(wool(6, 64, 5));
		assertFalse(wool(5, 64, 5));
	}

	@Test
	void breakingABallFollowsThePermissions() {
		ball("red", 5, 64, 5);
		ball("blue", 9, 64, 9);
		host.run("perm Alex pushball.delete.own");
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("break Alex 5 64 5").split("\n")[0]);
		assertTrue(wool(5, 64, 5));
		host.run("join Bob");
		assertEquals("[Bob] You do not have permission to destroy pushballs", host.run("break Bob 5 64 5").split("\n")[0]);
		// A break with no player is undone, and the block is back after five ticks.
		host.run("break 5 64 5", "tick 5");
		assertTrue(wool(5, 64, 5));
		assertTrue(host.run("break Steve 9 64 9").contains("[broadcast] The Pushball blue has been destroyed"));
		assertEquals(1, pb.pushballs.size());
	}

	@Test
	void movesAndQuitsKeepPlayerLocations() {
		// Only the latest position is kept, one entry per player, and quitting removes it.
		host.run("move Steve 3 64 4", "move Steve 7 64 8");
		assertEquals(7, pb.playerLocations.get("Steve").getBlockX());
		assertEquals(1, pb.playerLocations.size());
		host.run("quit Steve");
		assertTrue(pb.playerLocations.isEmpty());
	}
}
