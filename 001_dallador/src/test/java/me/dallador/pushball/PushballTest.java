/*
 * Integration tests for the ball, selection, arena-setup, economy and update behaviour of the
 * plugin, run through the inherited PluginTest fixture, which gives each test a fresh folder with
 * Steve (op) and Alex (no permissions) online. Each test drives the host with text commands and
 * compares the chat and log lines that host.run returns, or reads plugin fields such as pushballs,
 * selector and arenas directly. Some tests call start or startWith partway through, so the plugin
 * is disabled and enabled again on the same folder; this checks that state saved on disable comes
 * back on enable.
 */
package me.dallador.pushball;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class PushballTest extends PluginTest {

	@Test
	void enableLoadsAndDisableSavesBallsPlayersAndArenas() throws Exception {
		assertTrue(new File(dir, "plugins/Pushball/config.yml").exists());
		// The wand item that select() holds before clicking is this same id, so the selection
		// tests depend on this default.
		assertEquals(280, pb.selectorid);
		assertEquals(5, pb.SPEED);
		ball("Steve", "red", 5, 64, 40);
		arenaA1();
		// The arena is left recruiting with Steve joined before the restart, which lets the test
		// check that recruiting is not restored.
		host.run("Steve /pb start a1", "Steve /pb join a1");
		start(false);
		assertEquals("[Steve] The arena a1 is not currently recruiting", host.run("Steve /pb join a1"));
		// The two players are Steve and Alex, whose records exist because they joined before the
		// restart.
		assertTrue(host.server.printedSince(0).contains("[Minecraft] [Pushball] loaded 1 balls, 2 players and 1 arenas"));
		assertEquals("[Steve] Arenas: a1, ", host.run("Steve /pb list arenas"));
		// Steve stands at x 4 beside the restored ball at x 5, so after five ticks the ball has
		// been pushed one block to x 6.
		host.run("move Steve 4 64 40", "tick 5");
		assertTrue(wool(6, 64, 40));
	}

	@Test
	void ballCommands() {
		assertEquals("[Alex] You need permissions node pushball.create to use this command", ball("Alex", "a", 5, 64, 5));
		assertEquals("[Steve] The Pushball red has been created!", ball("Steve", "red", 5, 64, 5));
		assertEquals("[Steve] A pushball called red has already been created", ball("Steve", "red", 7, 64, 7));
		assertEquals("[Steve] Pushballs cannot be sand or gravel", host.run("set 9 64 9 SAND", "look Steve 9 64 9", "Steve /pb create s"));
		// The looked-at block at height 200 is empty, so the create command finds no solid block
		// there.
		assertEquals("[Steve] Pushballs have to be solid blocks", host.run("look Steve 0 200 0", "Steve /pb create s"));
		ball("Steve", "blue", 9, 64, 9);
		assertEquals("[Steve] That pushball is called blue", host.run("Steve /pb name"));
		assertEquals("[Steve] Pushballs: red, blue, ", host.run("Steve /pb list balls"));
		assertEquals("[Steve] /pb list <balls:arenas>", host.run("Steve /pb list"));
		// Without an economy section in config.yml, the console still gets the price list, and the
		// refund line reads 0.
		assertTrue(host.run("/pb prices").endsWith("[console] Refund from Ball: 0"));
		assertEquals("[Steve] _____.oO Your Pushball Info Oo._____\n[Steve] You have made 2 Pushballs\n[Steve] You have scored 0 goals\n[Steve] You have won 0 games",
				host.run("Steve /pb info"));
		assertTrue(host.run("Steve /pb info Alex").startsWith("[Steve] _____.oO Alex's Pushball Info Oo._____\n[Steve] Alex has made 0 Pushballs"));
		assertEquals("[Alex] you do not have permission to view another players info", host.run("Alex /pb info Steve"));
		assertTrue(host.run("Steve /pb help 2").startsWith("[Steve] _____.oO Pushball Help, Pg 02. Oo._____"));
		// An unknown subcommand is answered with the help usage line.
		assertEquals("[Steve] /pb help [page]", host.run("Steve /pb dance"));
		assertEquals("[Steve] The Pushball blue has been deleted", host.run("Steve /pb delete"));
		assertEquals("[console] The Pushball nope can not be found", host.run("/pb delete nope"));
		assertTrue(host.run("Steve /pb deleteAll").endsWith("[broadcast] Steve has deleted All Pushballs"));
		assertTrue(pb.pushballs.isEmpty());
	}

	@Test
	void deleteOwnNeedsTheCreator() {
		// Alex may only create balls and delete his own, so deleting Steve's ball must fail both
		// by name and by looking at it.
		host.run("perm Alex pushball.create.ball", "perm Alex pushball.delete.own");
		ball("Steve", "s", 5, 64, 5);
		ball("Alex", "a", 9, 64, 9);
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("Alex /pb delete s"));
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("look Alex 5 64 5", "Alex /pb delete"));
		assertTrue(host.run("Alex /pb delete a").endsWith("[Alex] The Pushball a has been deleted"));
		// The second delete of the same name reports that the ball no longer exists.
		assertEquals("[Alex] The Pushball a Does not Exist", host.run("Alex /pb delete a"));
	}

	@Test
	void selectingWithTheToolAndCommand() {
		assertEquals("[Steve] inventory gets 1 of item 280", host.run("Steve /pb wand"));
		assertEquals("[Alex] You need permissions node pushball.wand to use this command", host.run("Alex /pb wand"));
		// Without the wand in hand, a click selects nothing and prints nothing.
		assertEquals("", host.run("click Steve left 1 63 1"));
		assertEquals("[Steve] Point 1 Selected!", host.run("hold Steve 280", "click Steve left 1 63 1"));
		// A click with no coordinates uses the block the player is looking at.
		assertEquals("[Steve] Point 2 Selected!", host.run("look Steve 4 63 4", "click Steve right"));
		// The looked-at block at y 64 is air above the ground at y 63, so no point is selected.
		assertEquals("[Steve] You are either not looking at a block, or it is too far away. Please try again!", host.run("look Steve 4 64 4", "click Steve left"));
		// The select command with point 2 stores the looked-at block silently; the next assertion
		// checks that point 2 moved to x 6.
		assertEquals("", host.run("look Steve 6 63 6", "Steve /pb select 2"));
		assertEquals("[Steve] The block you are looking at is too far away", host.run("look Steve 6 64 6", "Steve /pb select 1"));
		assertEquals(6, pb.selector.getPlayerSelection("Steve").getPoint2().getBlockX());
		// In creative mode, breaking a block while holding the wand only makes a selection, so the
		// stone block remains afterwards.
		host.run("gamemode Steve creative", "set 2 64 2 STONE", "break Steve 2 64 2");
		assertEquals("[block] 2 64 2 STONE 0", host.run("get 2 64 2"));
		// Steve rejoins in the nether, so his new point 1 is in a different world from his stored
		// point 2, and point 2 is cleared.
		assertEquals("[Steve] Your two selections aren't in the same world!", host.run("quit Steve", "join Steve 0 64 0 nether", "op Steve", "hold Steve 280", "click Steve left 1 63 1"));
		assertNull(pb.selector.getPlayerSelection("Steve").getPoint2());
	}

	@Test
	void arenasNeedASelectionNoOverlapAndAUniqueName() {
		// Alex may create arenas and delete only his own, so he is refused when he tries to delete
		// Steve's a2.
		host.run("perm Alex pushball.create.arena", "perm Alex pushball.delete.arena.own");
		assertEquals("[Alex] You have to set the selection before attempting to create the arena", host.run("Alex /pb createArena x"));
		arenaA1();
		// The box x 15 to 30 overlaps a1's x 0 to 20, so it is refused before the name is checked.
		assertTrue(select("15 63 15", "30 63 30", "createArena a2").endsWith("[Steve] The arena cannot be colliding with another arena"));
		assertTrue(select("25 63 25", "30 63 30", "createArena a1").endsWith("[Steve] There is already an arena called a1"));
		assertTrue(select("25 63 25", "30 63 30", "createArena a2").endsWith("created the arena a2"));
		assertEquals("[Steve] Arenas: a1, a2, ", host.run("Steve /pb list arenas"));
		assertEquals("[Alex] You have insufficient permission to destroy arenas you havent made.", host.run("Alex /pb deleteArena a2"));
		assertEquals("[Steve] The arena a2 has been deleted", host.run("Steve /pb deleteArena a2"));
		assertEquals("[Steve] The arena a2 could not be found", host.run("Steve /pb deleteArena a2"));
		assertNull(arena("a2"));
	}

	@Test
	void arenaSetupRefusesGoalsAndSpawnsInTheWrongPlace() throws Exception {
		arenaA1();
		// The box 9..11 on x and z contains the ball spawn at 10 64 10.
		assertTrue(select("9 64 9", "11 64 11", "set goal1 a1").endsWith("[Steve] The goal must not intersect the ball spawn"));
		// The box x 19 to 25 runs past a1's edge at x 20.
		assertTrue(select("19 64 0", "25 66 20", "set goal2 a1").endsWith("[Steve] The goal must be inside the arena"));
		assertTrue(host.run("move Steve 30 64 30", "Steve /pb set ballspawn a1").startsWith("[Steve] The ball spawn must be inside the arena"));
		// The looked-at block is ground, not a registered ball.
		assertEquals("[Steve] The block you are looking at is not a pushball", host.run("look Steve 5 63 5", "Steve /pb set ball a1"));
		ball("Steve", "red", 5, 64, 5);
		// Setting the arena ball moves it from 5 64 5 to the ball spawn at 10 64 10.
		assertEquals("[Steve] The ball for the arena a1 has been set", host.run("Steve /pb set ball a1"));
		assertTrue(wool(10, 64, 10));
		assertEquals(10, pb.pushballs.get("red").x);
		start(false);
		// After a restart, moving the ball spawn to 12 64 12 also moves the arena's restored ball,
		// so the arena-ball link survives saving.
		assertEquals("[Steve] The ball spawn for the arena a1 has been set", host.run("move Steve 12 64 12", "Steve /pb set ballspawn a1"));
		assertEquals(12, pb.pushballs.get("red").x);
	}

	@Test
	void ballsFallArePushedClimbAndBackOffWalls() {
		// The ball starts two blocks above the ground, and Alex stands beside it at the same
		// height.
		ball("Steve", "a", 5, 66, 5);
		host.run("move Alex 4 66 5", "tick 5");
		// Gravity runs first: after five ticks the ball has dropped one block instead of being
		// pushed.
		assertTrue(wool(5, 65, 5));
		// When the ball is on the ground, Alex at x 4 pushes it east to x 6, and the ball records
		// Alex as its last kicker.
		host.run("tick 5", "move Alex 4 64 5", "tick 5");
		assertTrue(wool(6, 64, 5));
		assertEquals("Alex", pb.pushballs.get("a").getLastKicker());
		// Stone at x 7 is one block high, so the pushed ball climbs onto it to 7 65 5.
		host.run("set 7 64 5 STONE", "move Alex 5 64 5", "tick 5");
		assertTrue(wool(7, 65, 5));
		ball("Steve", "w", 20, 64, 20);
		// A two-high wall beside ball w makes it back off one block west, from x 20 to x 19, with
		// nobody pushing.
		host.run("set 21 64 20 STONE", "set 21 65 20 STONE", "tick 5");
		assertTrue(wool(19, 64, 20));
	}

	@Test
	void listenerRemovesDropsFollowsPistonsAndGuardsBreaks() {
		ball("Steve", "red", 5, 64, 5);
		ball("Steve", "blue", 9, 64, 9);
		ball("Steve", "green", 12, 64, 12);
		// Wool broken next to a ball, but not the ball itself, drops as an item in the normal way.
		assertTrue(host.run("set 4 64 5 WOOL", "break Steve 4 64 5").contains("[item] WOOL dropped at 4.5 64.5 5.5"));
		host.run("set 5 64 6 STONE", "piston 5 64 5 south");
		// The piston moves the red ball one block south, and the tracked z follows it from 5 to 6.
		assertEquals(6, pb.pushballs.get("red").z);
		host.run("perm Alex pushball.delete.own");
		// Only the first output line is checked; the next assertion shows that the ball block is
		// still in place.
		assertEquals("[Alex] You do not have permission to destroy that pushball", host.run("break Alex 5 64 6").split("\n")[0]);
		assertTrue(wool(5, 64, 6));
		assertEquals("[Bob] You do not have permission to destroy pushballs", host.run("join Bob", "break Bob 5 64 6").split("\n")[0]);
		// A break with no player is undone, and the ball block is back after five ticks.
		host.run("break 5 64 6", "tick 5");
		assertTrue(wool(5, 64, 6));
		host.run("perm Bob pushball.delete.own", "perm Bob pushball.create.ball");
		ball("Bob", "bobs", 30, 64, 30);
		// Bob now holds delete.own and created bobs himself, so the break destroys it and the
		// plugin broadcasts it.
		assertTrue(host.run("break Bob 30 64 30").endsWith("[broadcast] The Pushball bobs has been destroyed"));
		assertEquals("[broadcast] The Pushball blue has been destroyed", host.run("break Steve 9 64 9"));
		// Of the four balls created, bobs and blue are destroyed, leaving red and green.
		assertEquals(2, pb.pushballs.size());
	}

	@Test
	void economyChargesOnCreateAndRefundsOnDelete() throws Exception {
		// The true flag loads the host with an economy, so the price and refund in config.yml take
		// effect.
		startWith("use_economy: true\npushball_create_price: 10\npushball_delete_refund: 4\n", true);
		host.run("perm Alex pushball.create.ball", "perm Alex pushball.delete.own");
		assertEquals("[Alex] You do not have enough coins to make a pushball", ball("Alex", "a", 5, 64, 5));
		// 22 coins minus the 10 charged for creating leaves 12, and the refund of 4 on delete
		// gives the 16 checked below.
		host.run("money Alex 22");
		assertEquals("[Alex] You have been charged 10coins to make a pushball\n[Alex] The Pushball a has been created!", ball("Alex", "a", 5, 64, 5));
		assertEquals("[Alex] That is already a pushball!", host.run("Alex /pb create b"));
		assertTrue(host.run("Alex /pb delete a").startsWith("[Alex] you were refunded 4coins because the pushball you made was destroyed"));
		assertEquals("[economy] Alex has 16.0 coins", host.run("balance Alex"));
	}

	@Test
	void autoUpdateFetchesANewerVersion() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/pushball", x -> {
			// The version file holds a version number on the first line and the download URL on
			// the second.
			byte[] body = ("9.0\n" + url + "/pushball.jar\n").getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.createContext("/pushball.jar", x -> {
			x.sendResponseHeaders(200, 3);
			x.getResponseBody().write("jar".getBytes());
			x.close();
		});
		server.start();
		// The updater.url property directs the plugin's update check to this local server.
		System.setProperty("updater.url", url);
		try {
			startWith("auto_update: true\n", false);
			// The download is expected under plugins/update, with the same name as the file the
			// plugin was loaded from.
			File jar = new File(dir, "plugins/update/classes");
			// The download runs while the test continues, so the test polls up to 100 times at 50
			// ms, about five seconds, for the file.
			for (int i = 0; i < 100 && !jar.exists(); i++) Thread.sleep(50);
			// The file can exist before its bytes are written, so the test waits a little longer
			// before reading it.
			Thread.sleep(100);
			assertEquals("jar", Files.readString(jar.toPath()));
		} finally {
			// The property is cleared and the server stopped even if the test fails, so later
			// tests use the default update source.
			System.clearProperty("updater.url");
			server.stop(0);
		}
	}
}
