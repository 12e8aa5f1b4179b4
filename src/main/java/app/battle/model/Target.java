/*
 * Plain holder; MoveCommandHandler sends count as the hero id and opens a page on item.
 */
package app.battle.model;

import app.ui.window.AbstractWindow;

public class Target {
    public int count;

    public AbstractWindow item;

}
