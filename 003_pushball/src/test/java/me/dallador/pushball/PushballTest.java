/*
 * Tests for the plugin's balls: create and delete commands, pushes that happen on each move,
 * falling and rolling on the timer, and how broken blocks are handled. Each test starts a new host
 * with Steve online and makes balls by setting wool, looking at it and running the create command.
 * The balls list holds the created Ball objects in creation order, so tests cast items to Ball to
 * compare their block with the world's block.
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
		host.run("join Steve 0 64 0");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/** Steve makes a wool ball at x y z. */
	String ball(String name, int x, int y, int z) {
		return host.run("set " + x + " " + y + " " + z + " WOOL", "look Steve " + x + " " + y + " " + z, "Steve /pb create " + name);
	}

	String block(int x, int y, int z) {
		return host.run("get " + x + " " + y + " " + z);
	}

	@Test
	void enableStartsTimerAndDisableLogs() {
		// The enable and disable messages carry the version, and the test finds them in the
		// server's printed log.
		assertTrue(host.server.printedSince(0).contains("[Minecraft] Pushball Version 3.0 is Enabled."));
		ball("a", 5, 66, 5);
		host.stop();
		assertTrue(host.server.printedSince(0).contains("[Minecraft] Pushball Version 3.0 has been Disabled."));
		// Once the plugin is disabled its timer no longer runs, so the raised ball is still at 66
		// after 0.6 seconds.
		host.run("wait 0.6");
		assertTrue(block(5, 66, 5).contains("WOOL"));
	}

	@Test
	void createMakesTheLookedAtBlockABall() {
		String out = ball("red", 5, 64, 5);
		assertEquals("[Steve] Your new Pushball red has been created.\n[Steve] /pb create <name> | /pb delete <name>", out);
		assertEquals(1, pb.balls.size());
		assertEquals(host.server.getWorld("world").getBlockAt(5, 64, 5), ((Ball) pb.balls.get(0)).block);
		// The long command name /pushball works the same way as /pb.
		host.run("Steve /pushball create blue");
		assertEquals(2, pb.balls.size());
	}

	@Test
	void deleteRemovesOneBallASetOrNone() {
		ball("solo", 5, 64, 5);
		ball("pair", 9, 64, 9);
		ball("PAIR", 12, 64, 12);
		// The names pair and PAIR are deleted together as a set, so the match ignores case.
		assertTrue(host.run("Steve /pb delete pair").startsWith("[broadcast] The set of Pushballs pair has been destroyed"));
		assertTrue(host.run("Steve /pb delete solo").startsWith("[broadcast] The Pushball solo has been destroyed"));
		assertTrue(pb.balls.isEmpty());
		assertTrue(host.run("Steve /pb delete solo").startsWith("[Steve] Unable to find Pushball solo"));
	}

	@Test
	void missingArgumentsAndConsoleGetTheUsage() {
		assertEquals("[Steve] Requires more Arguments\n[Steve] /pb create <name> | /pb delete <name>", host.run("Steve /pb"));
		assertEquals("[Steve] /pb create <name> | /pb delete <name>", host.run("Steve /pb create"));
		// The console gets a plugin message in the log plus the usage line, and no ball is made.
		assertEquals("[Minecraft] Pushball requires you to be a Player\n[console] /pb create <name> | /pb delete <name>",
				host.run("/pb create red"));
		assertTrue(pb.balls.isEmpty());
	}

	@Test
	void walkingIntoABallPushesItAwayOnEachAxis() {
		ball("a", 5, 64, 5);
		ball("b", 20, 64, 5);
		ball("c", 5, 64, 20);
		ball("d", 20, 64, 20);
		// Each move puts Steve right beside one ball, and it is pushed one block away along that
		// axis at once, with no ticks needed.
		host.run("move Steve 6 64 5", "move Steve 19 64 5", "move Steve 5 64 21", "move Steve 20 64 19");
		assertTrue(block(4, 64, 5).contains("WOOL"));
		assertTrue(block(21, 64, 5).contains("WOOL"));
		assertTrue(block(5, 64, 19).contains("WOOL"));
		assertTrue(block(20, 64, 21).contains("WOOL"));
		assertTrue(block(5, 64, 5).contains("AIR"));
	}

	@Test
	void aPushedBallClimbsOneStepOrStays() {
		ball("a", 5, 64, 5);
		// Steve at x 6 pushes the ball west onto the one-high stone at x 4, so it climbs to y 65,
		// and its block is updated to match.
		host.run("set 4 64 5 STONE", "move Steve 6 64 5");
		assertTrue(block(4, 65, 5).contains("WOOL"));
		assertEquals(host.server.getWorld("world").getBlockAt(4, 65, 5), ((Ball) pb.balls.get(0)).block);
		ball("b", 20, 64, 20);
		// A two-high wall blocks ball b, so it stays at 20 64 20.
		host.run("set 20 64 19 STONE", "set 20 65 19 STONE", "move Steve 20 64 21");
		assertTrue(block(20, 64, 20).contains("WOOL"));
	}

	@Test
	void everyQuarterSecondABallFalls() {
		ball("a", 5, 66, 5);
		// Ten ticks let the ball fall two blocks.
		host.run("tick 10");
		assertTrue(block(5, 64, 5).contains("WOOL"));
		assertTrue(block(5, 66, 5).contains("AIR"));
	}

	@Test
	void aBallRollsOffALedgeAwayFromPlayersOnly() {
		ball("a", 5, 64, 5);
		// With holes on both sides and Steve in the west one, the ball rolls into the east hole at
		// x 6.
		host.run("join Alex 0 64 30", "set 4 63 5 AIR", "set 6 63 5 AIR", "move Steve 4 63 5", "tick 5");
		assertTrue(block(6, 63, 5).contains("WOOL"));
		assertTrue(block(4, 63, 5).contains("AIR"));
		// With nobody online a ball beside a hole rolls too.
		ball("b", 12, 64, 12);
		// With nobody online there is no player to roll away from, so ball b drops into the single
		// hole at x 11.
		host.run("quit Steve", "quit Alex", "set 11 63 12 AIR", "tick 5");
		assertTrue(block(11, 63, 12).contains("WOOL"));
	}

	@Test
	void breakingABallsBlockStopsTrackingIt() {
		ball("red", 5, 64, 5);
		ball("blue", 9, 64, 9);
		assertTrue(host.run("break Steve 5 64 5").contains("[broadcast] The Pushball red has been destroyed"));
		assertEquals(1, pb.balls.size());
		// Breaking a block beside a ball does not destroy any ball.
		assertFalse(host.run("break Steve 9 64 8").contains("destroyed"));
	}
}
