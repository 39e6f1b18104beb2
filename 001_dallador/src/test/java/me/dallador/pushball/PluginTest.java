package me.dallador.pushball;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import me.dallador.pushball.arena.Arena;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Starts the plugin on the stand-in server in a fresh folder for each test. */
public abstract class PluginTest {

	@TempDir
	protected File dir;
	protected Host host;
	protected Pushball pb;

	@BeforeEach
	protected void start() throws Exception {
		start(false);
	}

	/** (Re)starts the server, then Steve (op) and Alex (no permissions) join. */
	protected void start(boolean vault) throws Exception {
		if (host != null) host.stop();
		host = new Host(dir, vault, false);
		pb = (Pushball) host.load(new File("target/classes"));
		host.run("join Steve 0 64 0", "op Steve", "join Alex 0 64 30");
	}

	/** Writes config.yml and restarts with it. */
	protected void startWith(String config, boolean vault) throws Exception {
		Files.writeString(new File(dir, "plugins/Pushball/config.yml").toPath(), config);
		start(vault);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	protected String ball(String player, String name, int x, int y, int z) {
		return host.run("set " + x + " " + y + " " + z + " WOOL", "look " + player + " " + x + " " + y + " " + z, player + " /pb create " + name);
	}

	protected boolean wool(int x, int y, int z) {
		return host.run("get " + x + " " + y + " " + z).contains("WOOL");
	}

	protected Arena arena(String name) {
		return pb.arenas.get(name);
	}

	/** Steve selects the two corners with the wand and runs the command. */
	protected String select(String x1y1z1, String x2y2z2, String command) {
		return host.run("hold Steve 280", "click Steve left " + x1y1z1, "click Steve right " + x2y2z2, "Steve /pb " + command);
	}

	/** Arena a1 spans x and z 0 to 20, goal 1 is x 1 to 2, goal 2 is x 18 to 19, the ball spawn 10 64 10. */
	protected void arenaA1() {
		assertTrue(select("0 63 0", "20 63 20", "createArena a1").endsWith("[Steve] You have created the arena a1"));
		assertTrue(select("1 64 0", "2 66 20", "set goal1 a1").endsWith("[Steve] Goal1 for the arena a1 has been set"));
		assertTrue(select("18 64 0", "19 66 20", "set goal2 a1").endsWith("[Steve] Goal2 for the arena a1 has been set"));
		assertEquals("[Steve] The ball spawn for the arena a1 has been set", host.run("move Steve 10 64 10", "Steve /pb set ballspawn a1"));
	}
}
