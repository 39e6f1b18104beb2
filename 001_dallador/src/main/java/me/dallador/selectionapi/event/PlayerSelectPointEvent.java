/*
 * A cancellable Bukkit event carrying the player, which of the two selection points they chose,
 * and the selection involved. Listeners read these through getters and can mark the event
 * cancelled.
 */
package me.dallador.selectionapi.event;

import me.dallador.selectionapi.Selection;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerSelectPointEvent extends Event implements Cancellable {
	
	public enum SelectionPoint {
		
		FIRST(1),
		SECOND(2);
		
		private int number;
		
		private SelectionPoint(int number) {
			this.number = number;
		}
		
		/**
		 * Gives the point's position in the selection: 1 for FIRST, 2 for SECOND.
		 */
		public int toNumber() {
			return number;
		}
		
	}
	
	private SelectionPoint point;
	private Selection selection;
	private Player player;
	
	/**
	 * Starts false. Listeners set it through setCancelled, and it is read back through
	 * isCancelled.
	 */
	private boolean cancelled = false;
	
	public PlayerSelectPointEvent(Player player, SelectionPoint point, Selection selection) {
		this.point = point;
		this.player = player;
		this.selection = selection;
	}
	
	public SelectionPoint getPoint() {
		return point;
	}
	
	public Selection getSelection() {
		return selection;
	}
	
	public Player getPlayer() {
		return player;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	/**
	 * One static list shared by every instance. Bukkit finds handlers through the static
	 * getHandlerList, so both accessors must return this same list.
	 */
	private static final HandlerList list = new HandlerList();
	
	@Override
	public HandlerList getHandlers() {
		return list;
	}

	public static HandlerList getHandlerList() {
		return list;
	}
}
