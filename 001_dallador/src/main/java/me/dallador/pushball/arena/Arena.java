/*
 * Holds one pushball arena's stored layout (world name, two corner columns, ball spawn and two
 * goals) and runs its matches as phases advanced by update. startGame clears the teams and scores,
 * puts the ball at its spawn and, given enough players online, opens recruiting; joinGame fills
 * the two name lists. update moves recruiting into a ten-second countdown, the countdown into
 * play, and play on through goals until the time limit ends it; in automatic mode an idle arena
 * starts a new round by itself. The recruiting, Countdown and inGame flags share the single start
 * timestamp, which each phase change resets and getTimeLeft measures against.
 */
package me.dallador.pushball.arena;

import java.io.Serializable;
import java.util.ArrayList;

import me.dallador.pushball.Ball;
import me.dallador.pushball.Pushball;
import me.dallador.pushball.PushballPlayer;
import me.dallador.selectionapi.Selection;
import me.dallador.selectionapi.exception.SelectionException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.util.Vector;

public class Arena implements Serializable
{
	private static final long serialVersionUID = 2912199935268740096L;
	
	// Script vars
	boolean announced = false;
	
	/**
	 * Countdown length in seconds, set to 10 when recruiting ends; lastcount keeps the last second
	 * number broadcast so each number is sent once.
	 */
	int countdown = 0;
	int lastcount = 0;
	
	/**
	 * Set from the end of recruiting until "Go!"; update tests it before inGame and recruiting.
	 */
	boolean Countdown = false;
	
	boolean inGame = false;
	
	/**
	 * When true, update starts a new round on an idle arena and onPlayerLeave starts one after
	 * stopping a game.
	 */
	boolean automatic = true;
	
	/**
	 * Millisecond timestamp every phase timer measures from; initiateEndingSequence also resets
	 * it, which spaces the automatic restart.
	 */
	long start = 0;
	
	/**
	 * Defaults only; loadConfig overwrites both and keeps them within 30–3600 and 20–300 seconds.
	 */
	int timePerGame = 360;
	int timeToRecruit = 120;
	
	/**
	 * Goals of the current match; startGame zeroes them.
	 */
	int t1Score;
	int t2Score;
	
	Ball ball;
	
	/**
	 * Team members held by name; both lists stay null until the first startGame.
	 */
	ArrayList<String> t1Players;
	ArrayList<String> t2Players;
	
	boolean recruiting = false;
	
	/**
	 * maxplayers caps both teams together in joinGame; minplayers is compared with online players
	 * to open recruiting, with the team total when recruiting ends, and with the remaining total
	 * when someone quits.
	 */
	int maxplayers = 20;
	int minplayers = 1;
	
	//Arena info
	String creator;
	String name;
	String world;
	
	//Used for making the arena selection
	int p1x;
	/**
	 * With p1x, p2x and p2z these keep only the X/Z corners; getArenaSelection stretches them from
	 * y 0 to the world's maximum height.
	 */
	int p1z;
	int p2x;
	int p2z;
	
	//Ball Info
	int ballSpawnx = -1;
	/**
	 * A y of -1 marks "no spawn set"; getBallSpawn and readyForGame test only this coordinate.
	 */
	public int ballSpawny = -1;
	int ballSpawnz = -1;
	
	/**
	 * A ball entering g1 scores for team 1, and team 1 is placed at g2's middle point, so g1 is
	 * the goal team 1 attacks.
	 */
	public Goal g1;
	public Goal g2;
	
	/**
	 * Copies the block X/Z of both selection points and the world of point 1; spawn and goals stay
	 * unset, so readyForGame is false until they are given.
	 */
	public Arena(Pushball main, String name, String creator, Selection arena)
	{
		p1x = arena.getPoint1().getBlockX();
		p1z = arena.getPoint1().getBlockZ();
		
		p2x = arena.getPoint2().getBlockX();
		p2z = arena.getPoint2().getBlockZ();
		
		this.world = arena.getPoint1().getWorld().getName();
		
		this.creator = creator;
		this.name = name;
		
		loadConfig(main);
	}
	
	/**
	 * Reads the arenaSettings keys; an out-of-range time is reset to its default and written back,
	 * e.g. time_per_game_seconds 10 becomes 360 and the config is saved.
	 */
	public void loadConfig(Pushball main)
	{
		FileConfiguration config = main.getConfig();
		
		automatic = config.getBoolean("arenaSettings.automatic");
		timePerGame = config.getInt("arenaSettings.time_per_game_seconds");
		timeToRecruit = config.getInt("arenaSettings.time_to_recruit_seconds");
		maxplayers = config.getInt("arenaSettings.max_players_per_game");
		minplayers = config.getInt("arenaSettings.min_players_per_game");
		
		if(timePerGame < 30 || timePerGame > 3600)
		{
			main.getServer().getLogger().info("You have set timePerGame in the config to less than 30 or more than 3600");
			main.getServer().getLogger().info("It has been changed down to the default which is 360 seconds (6 minutes)");
			timePerGame = 360;
			
			config.set("arenaSettings.time_per_game_seconds", 360);
			main.saveConfig();
		}
		if(timeToRecruit < 20 || timeToRecruit > 300)
		{
			main.getServer().getLogger().info("You have set timePerGame in the config to less than 20 or more than 300");
			main.getServer().getLogger().info("It has been changed down to the default which is 120 seconds (2 minutes)");
			timeToRecruit = 120;
			
			config.set("arenaSettings.time_to_recruit_seconds", 120);
			main.saveConfig();
		}
	}
	
	/**
	 * startGame refuses to run without both goals and a spawn, and teleporting and goal checks use
	 * all three.
	 */
	public boolean readyForGame()
	{
		if(g1 != null && g2 != null && ballSpawny >= 0)
			return true;
		return false;
	}
	
	/**
	 * A location outside the arena's columns returns false and leaves the old spawn; otherwise any
	 * existing ball moves to the new spawn at once.
	 */
	public boolean setBallSpawn(Pushball main, Location l)
	{
		if(!getArenaSelection().inSelection(l))
			return false;
		
		//Set Ball Spawn
		ballSpawnx = l.getBlockX();
		ballSpawny = l.getBlockY();
		ballSpawnz = l.getBlockZ();
		
		if(ball != null)
			ball.setPosition(main, l);
		
		return true;
	}
	
	/**
	 * The arena and the ball list are read from two files, so a ball given with /pb set ball comes
	 * back as two copies. The arena takes back the listed one standing where its copy stands.
	 */
	public void takeListedBall(Pushball main)
	{
		// Looks the ball up by its own coordinates; only a hit replaces the field, so afterwards
		// the arena and the list share one object.
		Ball listed = ball == null ? null : main.isPushball(ball.x, ball.y, ball.z);
		if(listed != null)
			ball = listed;
	}
	
	/**
	 * If no spawn is set the ball keeps its current position.
	 */
	public void setBall(Pushball main, Ball b)
	{
		ball = b;
		
		Location bs = getBallSpawn(main);
		if(bs != null)
			ball.setPosition(main, bs);
	}
	
	/**
	 * The spawn check runs first, so a goal covering the spawn is refused even when it lies inside
	 * the arena; on any refusal g1 is left unchanged.
	 */
	public GoalDenyReason setGoal1(Pushball main, Goal g)
	{
		if(getBallSpawn(main) != null && g.getSelection().inSelection(getBallSpawn(main)))
			return GoalDenyReason.BALLSPAWN_INTERSECTION;
		
		if(getArenaSelection().inSelection(g.getSelection()))
		{
			g1 = g;
			return GoalDenyReason.SUCCESS;
 		}
		return GoalDenyReason.GOAL_OUTSIDE_ARENA;
	}
	
	/**
	 * Same checks as setGoal1, storing into g2.
	 */
	public GoalDenyReason setGoal2(Pushball main, Goal g)
	{
		if(getBallSpawn(main) != null && g.getSelection().inSelection(getBallSpawn(main)))
			return GoalDenyReason.BALLSPAWN_INTERSECTION;
		
		if(getArenaSelection().inSelection(g.getSelection()))
		{
			g2 = g;
			return GoalDenyReason.SUCCESS;
 		}
		return GoalDenyReason.GOAL_OUTSIDE_ARENA;
	}
	
	public boolean isRecuiting()
	{
		return recruiting;
	}
	
	public boolean inGame()
	{
		return inGame;
	}
	
	/**
	 * Needs the team lists that startGame creates. A new name joins team 2 only when team 1 is
	 * strictly larger: 0/0 goes to team 1, 1/0 to team 2, 1/1 to team 1. With maxplayers 20 and 19
	 * joined one more fits.
	 */
	public boolean joinGame(Player p)
	{
		//Check the player is not already in a team
		if(!t1Players.contains(p.getName()) && !t2Players.contains(p.getName()))
		{
			//Check if there is room enough
			if(t1Players.size() + t2Players.size() < maxplayers)
			{
				//Add to team
				if(t1Players.size() > t2Players.size())
				{
					t2Players.add(p.getName());
					p.sendMessage(ChatColor.GOLD + "You are now participating in the pushball game in arena " + name);
					p.sendMessage(ChatColor.BLUE + "You are in team 2 or the blue team");
					p.sendMessage(ChatColor.GOLD + "You will be teleported when the game starts");
				}
				else
				{
					t1Players.add(p.getName());
					p.sendMessage(ChatColor.GOLD + "You are now participating in the pushball game in arena " + name);
					p.sendMessage(ChatColor.GREEN + "You are in team 1 or the green team");
					p.sendMessage(ChatColor.GOLD + "You will be teleported when the game starts");
				}
				return true;
			}
			else
				p.sendMessage(ChatColor.RED + "The arena " + name + " is full");
		}
		else
			p.sendMessage(ChatColor.RED + "You are already in the game in arena " + name);
		return false;
	}
	
	/**
	 * Lists are created on first use so joinGame and onPlayerLeave have something to work on.
	 * Returns true whenever the arena was ready and idle, even if too few players were online to
	 * open recruiting.
	 */
	public boolean startGame(Pushball main)
	{
		if(t1Players == null) t1Players = new ArrayList<String>();
		
		if(t2Players == null) t2Players = new ArrayList<String>();
		
		if(readyForGame() == true && !inGame && !recruiting)
		{
			//Empty current players
			t1Players.clear();
			t2Players.clear();
			
			//Clear scores
			t1Score = 0;
			t2Score = 0;
			
			//Clear announcement thing
			announced = false;
			
			//Try creating the ball if it is not already created
			if(ball == null)
			{
				// Turns the spawn block into wool and wraps it as the ball; both explosions have
				// power 0, so they leave the blocks standing.
				Block block = main.getServer().getWorld(this.world).getBlockAt(getBallSpawn(main));
				block.setType(Material.WOOL);
				ball = new Ball(block, "arena " + name, "arena " + name + " ball");
				
				main.getServer().getWorld(ball.world).createExplosion(ball.x, ball.y, ball.z, 0.0F);
				main.getServer().getWorld(ball.world).createExplosion(ball.x, ball.y + 1, ball.z, 0.0F);
			}
			
			//Reset the balls Position
			ball.setPosition(main, getBallSpawn(main));
			
			//Start Recruiting
			if(main.getServer().getOnlinePlayers().length >= minplayers)
			{
				// start is reset here, so the recruiting time is counted from this moment.
				recruiting = true;
				start = System.currentTimeMillis();
				main.getServer().broadcastMessage(ChatColor.GOLD + "The Arena " + name + " has started recruiting!");
				main.getServer().broadcastMessage(ChatColor.GOLD + "use /pb join " + name + " to join the game");
			}
				
			return true;
		}
		return false;
	}
	
	public String getCreator()
	{
		return creator;
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Looks the world up by its stored name on every call.
	 */
	public org.bukkit.World getWorld(Pushball main)
	{
		return main.getServer().getWorld(world);
	}
	
	/**
	 * Builds a new Location each call from the stored block coordinates.
	 */
	public Location getBallSpawn(Pushball main)
	{
		if(ballSpawny < 0)
			return null;
		
		return new Location(this.getWorld(main), ballSpawnx, ballSpawny, ballSpawnz);
	}
	
	/**
	 * Builds a fresh Selection each call; on SelectionException the trace is printed and the
	 * selection is returned as far as it was set.
	 */
	public Selection getArenaSelection()
	{
		Selection s = new Selection("arena " + name + "'s selection");
		
		try
		{
			s.setPoint1(world, p1x, 0, p1z);
			s.setPoint2(world, p2x, Bukkit.getWorld(world).getMaxHeight(), p2z);
		} catch (SelectionException e)
		{
			e.printStackTrace();
		}
		
		return s;
	}
	
	/**
	 * Names whose player is not online give null and are skipped.
	 */
	public void broadcastToT1Players(Pushball main, String message)
	{
		for(int i = 0; i < t1Players.size(); i++)
		{
			Player p = getPlayer(main, t1Players.get(i));
			if(p != null) p.sendMessage(message);
		}
	}
	
	public void broadcastToT2Players(Pushball main, String message)
	{
		for(int i = 0; i < t2Players.size(); i++)
		{
			Player p = getPlayer(main, t2Players.get(i));
			if(p != null) p.sendMessage(message);
		}
	}
	
	public Player getPlayer(Pushball main, String name)
	{
		return main.getServer().getPlayer(name);
	}
	
	/**
	 * Reminds each joining player while recruiting is open.
	 */
	public void onPlayerJoin(PlayerJoinEvent e)
	{
		if(recruiting)
		{
			e.getPlayer().sendMessage(ChatColor.GOLD + "The Arena " + name + " is recruiting!");
			e.getPlayer().sendMessage(ChatColor.GOLD + "use /pb join " + name + " to join the game");
		}
	}
	
	/**
	 * If a game or its countdown is running and the remaining team total is at or below
	 * minplayers, the game is stopped. With minplayers 1, one player leaving a two-player game
	 * stops it. In automatic mode a new round is then attempted.
	 */
	public void onPlayerLeave(PlayerQuitEvent e, Pushball main)
	{
		Player p = e.getPlayer(); 
		// The team lists are made in startGame; an arena that never started has no players.
		if(t1Players == null)
			return;
		// Removes the name from whichever team holds it.
		if(t1Players.contains(p.getName()))
			t1Players.remove(p.getName());
		if(t2Players.contains(p.getName()))
			t2Players.remove(p.getName());

		if((inGame || Countdown) && t1Players.size() + t2Players.size() <= minplayers)
		{
			p.getServer().broadcastMessage(ChatColor.RED + "Because of players leaving the pushball game in arena " + name + " has had to be stopped");
			// Clearing both flags first lets startGame's idle check pass when recruiting is off;
			// startGame then empties the teams.
			inGame = false;
			Countdown = false;
			if(automatic)
				startGame(main);
		}
	}
	
	/**
	 * Winners' PushballPlayer records get gameWon; a draw credits no one. The teams stay filled
	 * until the next startGame, and resetting start makes the automatic idle branch wait about
	 * five seconds.
	 */
	public void initiateEndingSequence(Pushball main)
	{
		if(t1Score > t2Score)
		{
			broadcastToT1Players(main, ChatColor.GREEN +"Well done! your team won the game!");
			broadcastToT2Players(main, ChatColor.RED + "Better luck next time!");
			broadcastToT1Players(main, ChatColor.GOLD + "The score in the end was " + t1Score + " for team 1 and " + t2Score + " for team 2.");
			broadcastToT2Players(main, ChatColor.GOLD + "The score in the end was " + t1Score + " for team 1 and " + t2Score + " for team 2.");
			
			for(int i = 0; i < t1Players.size(); i++)
			{
				String p = t1Players.get(i);
				PushballPlayer player = main.getPushballPlayer(p);
				if(player != null)
					player.gameWon();
			}
		}
		else if(t2Score > t1Score)
		{
			broadcastToT2Players(main, ChatColor.GREEN +"Well done! your team won the game!");
			broadcastToT1Players(main, ChatColor.RED + "Better luck next time!");
			broadcastToT2Players(main, ChatColor.GOLD + "The score in the end was " + t1Score + " for team 1 and " + t2Score + " for team 2.");
			broadcastToT1Players(main, ChatColor.GOLD + "The score in the end was " + t1Score + " for team 1 and " + t2Score + " for team 2.");
			
			for(int i = 0; i < t2Players.size(); i++)
			{
				String p = t2Players.get(i);
				PushballPlayer player = main.getPushballPlayer(p);
				if(player != null)
					player.gameWon();
			}
		}
		else
		{
			broadcastToT1Players(main, ChatColor.GREEN + "It was a Draw!");
			broadcastToT2Players(main, ChatColor.GREEN + "It was a Draw!");
			broadcastToT1Players(main, ChatColor.GOLD + "The score in the end was " + t1Score + " for team 1 and " + t2Score + " for team 2.");
			broadcastToT2Players(main, ChatColor.GOLD + "The score in the end was " + t1Score + " for team 1 and " + t2Score + " for team 2.");
		}
			
		inGame = false;
		start = System.currentTimeMillis();
	}
	
	/**
	 * The ball, where the arena has one and a spawn, goes back to its spawn first. The ending
	 * sequence runs only if a game is in progress; recruiting and the countdown just end.
	 */
	public void stopGame(Pushball main)
	{
		//Reset Ball Position
		if(ball != null && getBallSpawn(main) != null)
			ball.setPosition(main, this.getBallSpawn(main));
		
		// The ending sequence, and its win credits, run only for a game in progress.
		if(inGame)
			initiateEndingSequence(main);
		recruiting = false;
		Countdown = false;
	}
	
	/**
	 * Works on from − to, and the sine/cosine steps with the added π reduce to the unit vector
	 * from `from` toward `to`: from (0,0,0) to (3,0,4) gives (0.6, 0, 0.8). Equal points give
	 * about (0, -1, 0).
	 */
	public Vector getVectorFromTo(Location from, Location to)
    {
        double dX = from.getX() - to.getX();
        double dY = from.getY() - to.getY();
        double dZ = from.getZ() - to.getZ();
        double yaw = Math.atan2(dZ, dX);
        double pitch = Math.atan2(Math.sqrt(dZ * dZ + dX * dX), dY) + Math.PI;
        double X = Math.sin(pitch) * Math.cos(yaw);
        double Y = Math.sin(pitch) * Math.sin(yaw);
        double Z = Math.cos(pitch);
 
        return new Vector(X, Z, Y);
    }
	
	/**
	 * out[0] keeps the pitch in radians, between π and 2π, while out[1] is the yaw turned into
	 * degrees plus 90. From (0,64,0) to (0,64,10): yaw atan2(-10,0) is -90°, plus 90 gives 0;
	 * pitch is 3π/2, about 4.71.
	 */
	public double[] getDirectionFromTo(Location from, Location to)
    {
        double dX = from.getX() - to.getX();
        double dY = from.getY() - to.getY();
        double dZ = from.getZ() - to.getZ();
        double yaw = Math.atan2(dZ, dX);
        double pitch = Math.atan2(Math.sqrt(dZ * dZ + dX * dX), dY) + Math.PI;
        
        double out[] = new double[2];
        
        yaw = yaw * (180 / Math.PI);
        yaw += 90;
        out[0] = pitch;
        out[1] = yaw;
 
        return out;
    }
	
	/**
	 * Team 1 goes to g2's middle point, turned toward the ball spawn; needs g2 and a spawn set,
	 * and both values are cast to int.
	 */
	public void teleportT1Players(Pushball main)
	{
		double[] toCentre = getDirectionFromTo(g2.getSelection().getMiddlePoint(), getBallSpawn(main));
		
		Location loc = g2.getSelection().getMiddlePoint();
		loc.setPitch((int)toCentre[0]);
		loc.setYaw((int)toCentre[1]);
		
		for(int i = 0; i < t1Players.size(); i++)
		{
			String pl = t1Players.get(i);
			Player p = main.getServer().getPlayer(pl);
			p.teleport(loc);
		}
	}
	
	public void teleportT2Players(Pushball main)
	{
		double[] toCentre = getDirectionFromTo(g1.getSelection().getMiddlePoint(), getBallSpawn(main));
		
		Location loc = g1.getSelection().getMiddlePoint();
		loc.setPitch((int)toCentre[0]);
		loc.setYaw((int)toCentre[1]);
		
		for(int i = 0; i < t2Players.size(); i++)
		{
			String pl = t2Players.get(i);
			Player p = main.getServer().getPlayer(pl);
			p.teleport(loc);
		}
	}
	
	/**
	 * Runs when the countdown begins and after every goal.
	 */
	public void teleportPlayers(Pushball main)
	{
		teleportT1Players(main);
		teleportT2Players(main);
	}
	
	/**
	 * Whole seconds left in the current phase, checked in the order game, countdown, recruiting;
	 * with timePerGame 360 and 100500 ms elapsed it gives 360 − 100 = 260. An idle arena gives 0.
	 */
	public int getTimeLeft()
	{
		if(inGame)
		{
			return timePerGame - (int)((System.currentTimeMillis() - start) / 1000);
		}
		else if(Countdown)
		{
			return countdown - (int)((System.currentTimeMillis() - start) / 1000);
		}
		else if(recruiting)
		{
			return timeToRecruit - (int)((System.currentTimeMillis() - start) / 1000);
		}
		return 0;
	}
	
	/**
	 * Each call first keeps the ball in bounds, then advances whichever phase is active.
	 */
	public void update(Pushball main)
	{
		if(ball != null)
		{
			// The ball can be moved only while a game is in progress.
			ball.setMovable(inGame);
			ball.update(main);	
			
			if(!this.getArenaSelection().inSelection(ball.getLocation(main)))
			{
				Selection sel = this.getArenaSelection();
				Location loc = ball.getLocation(main);
				
				int x = loc.getBlockX();
				int y = loc.getBlockY();
				int z = loc.getBlockZ();
				
				
				// Clamps each block coordinate into the selection's bounds, index 0 low and 1
				// high: x 105 with bounds {0, 100} becomes 100.
				int[] bx = sel.getBoundaryX();
				if(x > bx[1])
					x = bx[1];
				if(x < bx[0])
					x = bx[0];
				int[] by = sel.getBoundaryY();
				if(y > by[1])
					y = by[1];
				if(y < by[0])
					y = by[0];
				int[] bz = sel.getBoundaryZ();
				if(z > bz[1])
					z = bz[1];
				if(z < bz[0])
					z = bz[0];
				ball.setPosition(main, new Location(loc.getWorld(), x, y, z));
			}
		}
		
		// The countdown's end starts play, and start is reset so the game timer begins at "Go!".
		if(Countdown)
		{
			long time = countdown*1000;
			long ctime = System.currentTimeMillis() - start;
			if(ctime > time)
			{
				Countdown = false;
				inGame = true;
				ball.setMovable(true);
				broadcastToT1Players(main, ChatColor.GREEN + "Go!");
				broadcastToT2Players(main, ChatColor.GREEN + "Go!");
				start = System.currentTimeMillis();
			}
			else
			{
				// Whole seconds remaining: with countdown 10 and 2300 ms elapsed, 7700 / 1000 = 7.
				// The first number shown is 9 and the last 0.
				int count = (int)((time-ctime) / 1000);
				if(count != lastcount)
				{
					broadcastToT1Players(main, "" + ChatColor.GREEN + count);
					broadcastToT2Players(main, "" + ChatColor.GREEN + count);
					lastcount = count;
				}
			}
		}
		else if(inGame)
		{
			// The time limit is checked before the goals, and g1 before g2.
			long time = timePerGame*1000;
			long ctime = System.currentTimeMillis() - start;
			if(ctime > time)
			{
				initiateEndingSequence(main);
			}
			else if(g1.getSelection().inSelection(ball.getLocation(main)))
			{
				// A goal puts the ball back at its spawn, credits its last kicker, raises the
				// goal's counter and sends both teams back to their starting points.
				t1Score++;
				broadcastToT1Players(main, ChatColor.GREEN + "Goal!, your team is now on " + t1Score + " goals");
				broadcastToT2Players(main, ChatColor.RED + "Come on team 2! team 1 is now on " + t1Score + " goals");
				
				ball.setPosition(main, getBallSpawn(main));
				
				// The last kicker is credited whichever team they are on.
				String p = ball.getLastKicker();
				if(p != "")
				{
					PushballPlayer player = main.getPushballPlayer(p);
					if(player != null)
						player.goalScored();
				}
				
				g1.onGoal();
				
				teleportPlayers(main);
			}
			else if(g2.getSelection().inSelection(ball.getLocation(main)))
			{
				t2Score++;
				broadcastToT2Players(main, ChatColor.GREEN + "Goal!, your team is now on " + t2Score + " goals");
				broadcastToT1Players(main, ChatColor.RED + "Come on team 1! team 2 is now on " + t2Score + " goals");
				
				ball.setPosition(main, getBallSpawn(main));
				
				String p = ball.getLastKicker();
				if(p != null)
				{
					PushballPlayer player = main.getPushballPlayer(p);
					if(player != null)
						player.goalScored();
				}
				
				
				g2.onGoal();
				
				teleportPlayers(main);
			}
		}
		else if(recruiting)
		{
			// On expiry, enough team members start the countdown and teleport everyone; too few
			// send the arena idle without resetting start, so the automatic branch can retry on
			// the next call.
			long time = timeToRecruit*1000;
			long ctime = System.currentTimeMillis() - start;
			if(ctime > time)
			{
				if(t1Players.size() + t2Players.size() >= minplayers)
				{
					Countdown = true;
					countdown = 10;
					start = System.currentTimeMillis();	
					recruiting = false;
					
					main.getServer().broadcastMessage(ChatColor.GREEN + "The Arena " + name + " has started its match!");
					
					teleportPlayers(main);
				}
				else
				{
					main.getServer().broadcastMessage(ChatColor.RED + "The Arena " + name + " has finished recruiting but because of insuficient player numbers a game will not start");
					recruiting = false;
				}
			}
			else
			{
				// The ten-second notice goes out once per round; announced is cleared again by
				// startGame.
				if((time-ctime) / 1000 <= 10)
				{
					if(announced == false)
					{
						main.getServer().broadcastMessage(ChatColor.GREEN + "The Arena " + name + " has 10 seconds left until the game will start");
						main.getServer().broadcastMessage(ChatColor.GREEN + "Use /pb join " + name +" to join the game");
						
						announced = true;
					}
				}
			}
		}
		else if (automatic)
		{
			// Needs strictly more than minplayers online, while startGame needs only minplayers to
			// recruit: with minplayers 1 this branch waits for 2 players.
			if(main.getServer().getOnlinePlayers().length > minplayers)
			{
				if(5 - ((System.currentTimeMillis() - start) / 1000) <= 0)
				{
					startGame(main);
				}
			}
		}
	}
}
