/*
 * Tests for the arena game cycle: recruiting, team assignment, the countdown, goals, winning,
 * stopping, players leaving, and recruiting again. Timing is driven by pulling the arena's start
 * field back in milliseconds and then running ticks, so each phase change happens right away. In
 * the full game test, 110 seconds in leaves "10 seconds left", which puts the recruit phase at 120
 * seconds. The game and ballAt helpers build on arenaA1 from the fixture, where goal 1 is x 1 to
 * 2, goal 2 is x 18 to 19 and the ball spawn is at 10 64 10.
 */
package me.dallador.pushball.arena;

import static org.junit.jupiter.api.Assertions.*;

import me.dallador.pushball.PluginTest;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

class ArenaTest extends PluginTest {

	/** Arena a1 recruits, Steve joins team 1 and Alex team 2, and the game starts. */
	Arena game() {
		arenaA1();
		host.run("perm Alex pushball.join", "Steve /pb start a1", "Steve /pb join a1", "Alex /pb join a1");
		Arena a = arena("a1");
		// 121 seconds passes the 120-second recruit phase, and the tick starts the match.
		a.start -= 121000;
		host.run("tick 5");
		// A further 11 seconds gets past the countdown, so the next tick prints Go! to both
		// players.
		a.start -= 11000;
		assertTrue(host.run("tick 5").contains("[Steve] Go!\n[Alex] Go!"));
		return a;
	}

	/** The arena's ball is put at x y z. */
	void ballAt(Arena a, int x, int y, int z) {
		// Moves the arena's own ball through setPosition with the plugin, so the ball's stored
		// coordinates and its block stay in step.
		a.ball.setPosition(pb, new Location(host.server.getWorld("world"), x, y, z));
	}

	@Test
	void aWholeGameFromStartToTheFinalScoreAndARestart() {
		arenaA1();
		host.run("perm Alex pushball.join");
		// Starting recruitment places the ball at the spawn, which the next assertion checks.
		assertEquals("[broadcast] The Arena a1 has started recruiting!\n[broadcast] use /pb join a1 to join the game", host.run("Steve /pb start a1"));
		assertTrue(wool(10, 64, 10));
		assertEquals("[Steve] The arena a1 is already recruiting", host.run("Steve /pb start a1"));
		assertEquals("[Steve] You are now participating in the pushball game in arena a1\n[Steve] You are in team 1 or the green team\n[Steve] You will be teleported when the game starts",
				host.run("Steve /pb join a1"));
		assertEquals("[Alex] You are in team 2 or the blue team", host.run("Alex /pb join a1").split("\n")[1]);
		assertEquals("[Alex] You are already in the game in arena a1", host.run("Alex /pb join a1"));
		// A player who joins while an arena is recruiting is told about it on joining.
		assertEquals("[Carl] The Arena a1 is recruiting!\n[Carl] use /pb join a1 to join the game", host.run("join Carl"));
		Arena a = arena("a1");
		a.start -= 110000;
		assertTrue(host.run("tick 5").contains("[broadcast] The Arena a1 has 10 seconds left until the game will start"));
		a.start -= 11000;
		assertTrue(host.run("tick 5").startsWith("[broadcast] The Arena a1 has started its match!"));
		// Team 1 (Steve) is placed at x 18.5 beside goal 2, and team 2 (Alex) at x 1.5 beside goal
		// 1.
		assertEquals("18.5 65.0 10.0", host.server.getPlayer("Steve").getLocation().toString());
		assertEquals("1.5 65.0 10.0", host.server.getPlayer("Alex").getLocation().toString());
		assertTrue(host.run("tick 5").contains("[Steve] 9"));
		a.start -= 11000;
		assertEquals("[Steve] Go!\n[Alex] Go!", host.run("tick 5"));
		// The countdown has used about ten seconds, so the pattern accepts 350 to 369 seconds
		// left.
		assertTrue(host.run("Steve /pb time a1").matches("\\[Steve\\] There is 3[56]\\d seconds left"));
		// With the ball at x 3, Alex at x 4 pushes it west into goal 1 at x 1 to 2, and that
		// counts for team 1.
		ballAt(a, 3, 64, 10);
		String goal = host.run("move Alex 4 64 10", "tick 5");
		assertTrue(goal.startsWith("[Steve] Goal!, your team is now on 1 goals\n[Alex] Come on team 2! team 1 is now on 1 goals"));
		// After a goal the ball is back at the spawn.
		assertTrue(wool(10, 64, 10));
		assertEquals(1, a.g1.getGoals());
		assertEquals("[Steve] Alex has scored 1 goals", host.run("Steve /pb info Alex").split("\n")[2]);
		// 400 seconds is past the game length, so the next tick ends the game with team 1 ahead 1
		// to 0.
		a.start -= 400000;
		assertTrue(host.run("tick 5").startsWith("[Steve] Well done! your team won the game!\n[Alex] Better luck next time!"));
		assertFalse(a.inGame());
		assertEquals("[Steve] Steve has won 1 games", host.run("Steve /pb info Steve").split("\n")[3]);
		// Six more seconds after the end, the arena starts recruiting again.
		a.start -= 6000;
		assertTrue(host.run("tick 5").startsWith("[broadcast] The Arena a1 has started recruiting!"));
	}

	@Test
	void teamsFillUpAndGoal2WinsForTeam2() throws Exception {
		// A two-player cap lets the test reach the full-arena message while the game started by
		// game() holds Steve and Alex.
		startWith("arenaSettings:\n  automatic: false\n  time_per_game_seconds: 360\n  time_to_recruit_seconds: 120\n  max_players_per_game: 2\n  min_players_per_game: 1\n", false);
		Arena a = game();
		host.run("join Carl", "op Carl");
		// Join is only checked for fullness while recruiting, so the flag is forced on for this
		// one command and then off again.
		a.recruiting = true;
		assertEquals("[Carl] The arena a1 is full", host.run("Carl /pb join a1"));
		a.recruiting = false;
		// Steve at x 16 pushes the ball at x 17 east into goal 2 at x 18, and that counts for team
		// 2.
		ballAt(a, 17, 64, 10);
		assertTrue(host.run("move Steve 16 64 10", "tick 5").startsWith("[Alex] Goal!, your team is now on 1 goals\n[Steve] Come on team 1! team 2 is now on 1 goals"));
		String stop = host.run("Steve /pb stop a1");
		assertTrue(stop.startsWith("[Alex] Well done! your team won the game!\n[Steve] Better luck next time!"));
		assertTrue(stop.endsWith("[Steve] The game in the arena a1 has been stopped"));
		assertEquals("[Steve] The arena is not in a game", host.run("Steve /pb stop a1"));
		// Once stopped, the arena does nothing on later ticks and prints nothing.
		assertEquals("", host.run("tick 200"));
	}

	@Test
	void playersLeavingStopTheGame() {
		Arena a = game();
		select("30 63 30", "40 63 40", "createArena a2");
		// Losing a player mid-game stops only a1, and a2 keeps its t1Players null.
		assertTrue(host.run("quit Alex").startsWith("[broadcast] Because of players leaving the pushball game in arena a1 has had to be stopped"));
		assertFalse(a.inGame());
		assertNull(arena("a2").t1Players);
		host.run("join Carl", "perm Carl pushball.join", "Carl /pb join a1");
		// Leaving while recruiting, with no game running, prints nothing.
		assertEquals("", host.run("quit Carl"));
		host.run("join Dave", "perm Dave pushball.join", "Dave /pb join a1", "Steve /pb join a1");
		a.start -= 121000;
		host.run("tick 5");
		// Quitting during the countdown also stops the game, so it never becomes live.
		assertTrue(host.run("quit Dave").startsWith("[broadcast] Because of players leaving"));
		a.start -= 11000;
		host.run("tick 5");
		assertFalse(a.inGame());
	}

	@Test
	void startReportsWhatIsMissing() {
		select("0 63 0", "20 63 20", "createArena a1");
		assertEquals("[Steve] Goal1 for the arena a1 has not been set", host.run("Steve /pb start a1"));
		select("1 64 0", "2 66 20", "set goal1 a1");
		select("18 64 0", "19 66 20", "set goal2 a1");
		assertEquals("[Steve] the ball spawn for the arena a1 has not been set", host.run("Steve /pb start a1"));
		assertEquals("[Steve] The arena is not in a game", host.run("Steve /pb time a1"));
		assertEquals("[Steve] The arena a2 could not be found", host.run("Steve /pb start a2"));
		// Alex may join, but a1 was never started, so it is not recruiting.
		assertEquals("[Alex] The arena a1 is not currently recruiting", host.run("perm Alex pushball.join", "Alex /pb join a1"));
	}

	@Test
	void anArenaBallThatLeavesIsPutBackInside() {
		arenaA1();
		host.run("Steve /pb start a1");
		Arena a = arena("a1");
		// Position 25 is outside a1's x range 0 to 20, so on the next tick the ball is moved back
		// onto the edge at x 20 and the old block is cleared.
		ballAt(a, 25, 64, 10);
		host.run("tick 5");
		assertTrue(wool(20, 64, 10));
		assertFalse(wool(25, 64, 10));
		assertEquals(20, a.ball.x);
	}
}
