package app.client.game.net.request.expedition;

/**
 * Whether an expedition goes to a player's city or through space (a dispatch with no origin).
 */
public enum ExpeditionMode {
    PLAYER, SPACE
}
