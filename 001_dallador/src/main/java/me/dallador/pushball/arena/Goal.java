/*
 * A goal region held as a SaveSelection and rebuilt into a Selection by each getSelection call,
 * plus a count of goals scored in it that Arena.update raises through onGoal.
 */
package me.dallador.pushball.arena;

import java.io.Serializable;

import me.dallador.selectionapi.SaveSelection;
import me.dallador.selectionapi.Selection;

import org.bukkit.World;

public class Goal implements Serializable
{
	private SaveSelection selection;
	private int goals = 0;
	
	public Goal(Selection s)
	{
		selection = new SaveSelection(s);
	}
	
	public Goal(Selection s, int goals)
	{
		selection = new SaveSelection(s);
		this.goals = goals;
	}
	
	public void onGoal()
	{
		goals++;
	}
	
	public World getWorld()
	{
		return getSelection().getPoint1().getWorld();
	}
	
	public Selection getSelection()
	{
		return selection.toSelection();
	}
	
	public int getGoals()
	{
		return goals;
	}
}
