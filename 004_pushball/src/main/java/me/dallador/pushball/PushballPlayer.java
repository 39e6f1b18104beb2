/*
 * Serializable pair of a player name and an int count stored as pushballsMade.
 */
package me.dallador.pushball;

import java.io.Serializable;

public class PushballPlayer implements Serializable {

    int pushballsMade;
    String name;

    public PushballPlayer(int pushballsmade, String name) {
        this.pushballsMade = pushballsmade;
        this.name = name;
    }
}
