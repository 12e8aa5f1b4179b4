package app.game.ui.expedition.request;

public class ExpeditionStartRequest {
}
