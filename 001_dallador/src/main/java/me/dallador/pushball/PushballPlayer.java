/*
 * Serializable player record holding a name and counters for games won, goals scored and balls
 * made, each raised by one per call.
 */
package me.dallador.pushball;

import java.io.Serializable;

public class PushballPlayer implements Serializable{
	String name;
	int gamesWon=0;
	int goalsScored=0;
	int pushballsMade=0;
	
	public PushballPlayer(String name){
		this.name=name;
	}
	
	
	public void goalScored(){
		goalsScored++;
	}
	public void gameWon(){
		gamesWon++;
	}
	public void pushballMade(){
		pushballsMade++;
	}
}
