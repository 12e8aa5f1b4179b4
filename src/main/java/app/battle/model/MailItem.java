/*
 * Plain holder; JoinHandler passes its item window to UnionRankPage2.
 */
package app.battle.model;

import app.ui.window.AbstractWindow;

public class MailItem {
    public AbstractWindow item;
    public String title;
}
