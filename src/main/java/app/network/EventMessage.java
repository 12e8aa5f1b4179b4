package app.network;

public class EventMessage {
}
