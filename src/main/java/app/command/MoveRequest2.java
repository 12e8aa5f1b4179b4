package app.command;

import app.controller.Message2;
import game.ui.bourse.BourseOrderPage;

/**
 * A bourse order or query (type 41, BattleCommandHandler): the query sends orderType, speedUpFlag,
 * buyFlag, amount (the page) and note as its type, filter, sort, page and name.
 */
public class MoveRequest2 extends Message2 {
    public byte type;
    public int filter;
    public int sort;
    public int page;
    public String name = "";
    public int amount;
    public byte buyFlag;
    public String note = "";
    public int orderType;
    public BourseOrderPage owner;
    public byte speedUpFlag;
}
