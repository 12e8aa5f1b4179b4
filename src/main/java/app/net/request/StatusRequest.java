package app.net.request;

public class StatusRequest {
}
