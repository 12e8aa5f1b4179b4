package app.game.ui.expedition.request;

public class ExpeditionStopRequest {
}
