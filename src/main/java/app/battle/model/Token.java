/*
 * Plain holder; NameInputHandler writes token into packet 5015 as playerId.
 */
package app.battle.model;

public class Token {
    public String token;
}
