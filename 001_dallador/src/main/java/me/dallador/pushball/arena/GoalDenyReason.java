/*
 * Result of Arena.setGoal1 and setGoal2: accepted, or which check refused the goal.
 */
package me.dallador.pushball.arena;

public enum GoalDenyReason
{
	SUCCESS,
	BALLSPAWN_INTERSECTION,
	GOAL_OUTSIDE_ARENA;
}
