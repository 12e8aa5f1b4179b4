package app.game.client.data.protocol.officer;

public class OfficerBonus {
}
