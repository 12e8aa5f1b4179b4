package app.network;

/**
 * The move-city message (type 51): BattleCommandHandler puts mode, x and y into the 2004
 * request. CityMovePanel and SeniorMoveCityPage fill it from the entered coordinates.
 */
public class MoveRequest {
    public byte mode;
    public int x;
    public int y;
}
