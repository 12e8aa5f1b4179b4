/*
 * Plain holder for the account and password that LoginHandler copies into packet 14002.
 */
package app.battle.model;

public class LoginInfo2 {
    public String account;
    public String password;
}
