package app.network;

import app.controller.Message2;

/**
 * The move-city message (type 51): BattleCommandHandler puts mode, x and y into the 2004
 * request. CityMovePanel and SeniorMoveCityPage fill it from the entered coordinates.
 */
public class MoveRequest extends Message2 {
    public byte mode;
    public int x;
    public int y;

    @Override
    public int getType() {
        return 51;
    }
}
