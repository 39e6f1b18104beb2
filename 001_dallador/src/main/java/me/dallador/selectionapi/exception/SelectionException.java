/*
 * A checked exception tagged with a reason, DIFFERENT_WORLDS or CANCELLED, which callers read back
 * through getReason.
 */
package me.dallador.selectionapi.exception;

public class SelectionException extends Exception {
	
	public enum SelectionExceptionReason {
		
		DIFFERENT_WORLDS,
		CANCELLED;
		
	}

	private SelectionExceptionReason reason;
	
	public SelectionException(SelectionExceptionReason reason) {
		this.reason = reason;
	}
	
	public SelectionExceptionReason getReason() {
		return reason;
	}
	
}
